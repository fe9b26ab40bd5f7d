/*
 * Request for an app update check, sent to the base URL plus "appupdate/check"; enCode is empty.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class VersionCheckReq extends BaseReq {

    public VersionCheckReq() {
        url = URLManager.sharedInstance().getBaseURL() + "appupdate/check";
    }

    @Override
    public void enCode() {

    }
}
