/*
 * Carries the search keyword kw to the listing/autoCompleted endpoint, whose address is built from
 * the web base URL when the request is created.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 搜索联想词
 */
public class AutoCompletedReq extends BaseReq {
    public String kw;

    public AutoCompletedReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "listing/autoCompleted";
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }
}
