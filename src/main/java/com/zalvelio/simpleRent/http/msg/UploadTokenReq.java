/*
 * Uploads the push token to the Go web base URL plus "token/upload" by reusing the common token
 * field.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 绑定推送 token: the push token is sent as "token".
 */
public class UploadTokenReq extends BaseReq {

    public UploadTokenReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "token/upload";
    }

    public void setToken(String token) {
        this.token = token;
    }
}
