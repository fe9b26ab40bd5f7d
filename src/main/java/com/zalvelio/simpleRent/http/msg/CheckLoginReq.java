/*
 * Request to the user/checkLogin path under the Go web base URL, carrying only the common fields
 * from BaseReq.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class CheckLoginReq extends BaseReq {
    public CheckLoginReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "user/checkLogin";
    }

}
