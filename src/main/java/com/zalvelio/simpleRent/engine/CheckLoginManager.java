/*
 * Asks the server to verify the login state, but only when a stored login record exists.
 * sharedInstance lazily creates one instance. checkLoginIfNeeded reads LoginDataService and, if it
 * finds a record, posts a CheckLoginReq through OkhttpUtil, with the reply parsed as CommonResp.
 */
package com.zalvelio.simpleRent.engine;

import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.http.msg.CheckLoginReq;
import com.zalvelio.simpleRent.http.msg.CommonResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

public class CheckLoginManager {

    public static CheckLoginManager instance;

    /**
     * The method-level class lock ensures that concurrent first calls build only one instance.
     */
    public synchronized static CheckLoginManager sharedInstance() {
        if (instance == null) {
            instance = new CheckLoginManager();
        }

        return instance;
    }
    /**
     * 已登录时向服务器检查登录状态
     */
    public void checkLoginIfNeeded() {

        LoginData loginData = LoginDataService.getLoginData();
        // With no stored login there is nothing to verify, so no request is sent.
        if (loginData == null) {
            return;
        }

        CheckLoginReq req = new CheckLoginReq();
        OkhttpUtil.request(req, new OkhttpResponse(CommonResp.class) {
            @Override
            public void onSuccess(Response response) {
                boolean isSucceed = response.isSucceed();
            }

            @Override
            public void onFailure(Request resuest, Exception exception, int errorCode) {
            }
        });
    }
}
