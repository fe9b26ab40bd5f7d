/*
 * Request to the client/update path that carries a push token in a public field alongside
 * BaseReq's common fields.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

public class ClientUpdateReq extends BaseReq {
    public String pushToken;

    public ClientUpdateReq() {
        url = URLManager.sharedInstance().getBaseURL() + "client/update";
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
