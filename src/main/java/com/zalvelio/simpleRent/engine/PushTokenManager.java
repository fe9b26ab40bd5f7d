/*
 * Saves the push registration id in private preferences and reports it to the server through
 * ClientUpdateReq. A report is skipped when the stored sync key already matches the current token
 * and login. updatePushToken stores a new id and then syncs, while syncPushTokenIfNeed can also be
 * called on its own. Only a reply with error code 0 records the key as sent.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.http.msg.ClientUpdateReq;
import com.zalvelio.simpleRent.http.msg.CommonResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

/**
 * Keeps the push registration id and reports it to the server (client/update), once for each
 * pair of push token and login, so pushes reach the signed-in user.
 */
public class PushTokenManager {
    /**
     * All three names must stay fixed, or values already saved on devices can no longer be found.
     */
    private static final String PREFERENCE_NAME = "push_token_preferences";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_SYNCED = "synced_push_token";

    private static PushTokenManager instance;

    public static synchronized PushTokenManager sharedInstance() {
        if (instance == null) {
            instance = new PushTokenManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 推送注册id更新：保存并同步到服务器
     */
    public void updatePushToken(String pushToken) {
        // An empty id is ignored, and any earlier saved token stays in place.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        getPreferences().edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
        syncPushTokenIfNeed();
    }

    /**
     * Reports the saved push token unless this token was already reported for the current login
     * (for example after logging in). A failed report is tried again on the next call.
     */
    public void syncPushTokenIfNeed() {
        final String pushToken = getPreferences().getString(KEY_PUSH_TOKEN, null);
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        LoginData loginData = LoginDataService.getLoginData();
        // The key joins the push token with the login token: push token abc and login token t1
        // give abc_t1, and abc_ when logged out. Logging in, logging out or switching users
        // therefore changes the key and triggers a new report.
        final String syncKey = pushToken + "_" + (loginData == null ? "" : loginData.getToken());
        if (syncKey.equals(getPreferences().getString(KEY_SYNCED, null))) {
            return;
        }
        ClientUpdateReq req = new ClientUpdateReq();
        req.setPushToken(pushToken);
        OkhttpUtil.request(req, new OkhttpResponse(CommonResp.class) {
            @Override
            public void onSuccess(Response response) {
                if (response.getErrCode() == 0) {
                    // Recorded only on success; a non-zero error code leaves the old key in place,
                    // so the next call reports again.
                    getPreferences().edit().putString(KEY_SYNCED, syncKey).apply();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int code) {
            }
        });
    }
}
