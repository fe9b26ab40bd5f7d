/*
 * Logs in with a mobile number and an SMS verification code, posted with the common fields to the
 * Go web base URL plus "user/login".
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 短信验证码登录
 */
public class LoginReq extends BaseReq {
    public String mobile;
    public String verifyCode;

    public LoginReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "user/login";
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
