/*
 * Request for a verification SMS to the given mobile number; the constructor sets url to the Go
 * web base URL plus "user/sendVerifySms".
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class SendVerfiySmsReq extends BaseReq {

    public String mobile;

    public SendVerfiySmsReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "user/sendVerifySms";
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
