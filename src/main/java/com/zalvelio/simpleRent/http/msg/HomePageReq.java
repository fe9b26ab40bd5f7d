/*
 * Requests the home page data from the Go base URL plus "home/getHomePage", sending the locally
 * cached hash with the common fields.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 首页数据；hash 为本地缓存的首页 hash
 */
public class HomePageReq extends BaseReq {
    public String hash;

    public HomePageReq() {
        url = URLManager.sharedInstance().getGoBaseURL() + "home/getHomePage";
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
