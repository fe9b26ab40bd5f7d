/*
 * Request for hot search words from business/hotsearch under the base URL. Its enCode is empty, so
 * it adds nothing beyond BaseReq's fields.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class HotWordReq extends BaseReq {

    @Override
    public void enCode() {

    }

    public HotWordReq() {
        super();
        url = URLManager.sharedInstance().getBaseURL() + "business/hotsearch";
    }
}
