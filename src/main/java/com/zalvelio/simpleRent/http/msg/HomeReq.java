/*
 * Request for the home page from home/getHomePage under the Go base URL; the public hash field has
 * no accessor here.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class HomeReq extends BaseReq {
    public String hash;

    public HomeReq() {
        url = URLManager.sharedInstance().getGoBaseURL() + "home/getHomePage";
    }
}
