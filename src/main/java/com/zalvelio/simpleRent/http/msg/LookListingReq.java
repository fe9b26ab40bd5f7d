/*
 * Submits a find-me-a-home request: the mobile number, real name and a free-text comment go with
 * the common fields to the Go web base URL plus "lookListing/add".
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 帮我找房
 */
public class LookListingReq extends BaseReq {
    public String mobile;
    public String comment;
    public String realName;

    public LookListingReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "lookListing/add";
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
