/*
 * Checks the server for a newer app version through a lazily created singleton. A response is
 * accepted only when it parses and its error code is 0. Its flag, download URL and message are
 * then stored for the getters, and a broadcast is sent when a newer version exists.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Intent;

import com.zalvelio.simpleRent.RentApplication;
import com.zalvelio.simpleRent.http.NetUtil;
import com.zalvelio.simpleRent.http.msg.VersionCheckReq;
import com.zalvelio.simpleRent.http.msg.VersionCheckResp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

public class NewVersionEngine {
    private static NewVersionEngine instance = null;
    /**
     * Stays false, and the URL and message stay null, until a check succeeds. A later failed check
     * leaves the last values in place.
     */
    private boolean hasNewVersion;
    private String downLoadURL;
    private String message;

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public String getDownLoadURL() {
        return downLoadURL;
    }

    public String getMessage() {
        return message;
    }

    public static synchronized NewVersionEngine sharedInstance() {
        if (instance == null) {
            instance = new NewVersionEngine();
        }

        return instance;
    }

    public NewVersionEngine() {
    }

    /**
     * Runs asynchronously, so the getters change only once the response arrives. Callers learn of
     * an update by registering for the broadcast action below.
     */
    public void check() {
        VersionCheckReq req = new VersionCheckReq();
        NetUtil.getInstance().requestParams(req, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                VersionCheckResp resp = (VersionCheckResp) ResponseParser.parseResp(response, VersionCheckResp.class);
                if (resp != null && resp.getErrCode() == 0) {
                    hasNewVersion = resp.getHasNewVersion();
                    downLoadURL = resp.getDownLoadURL();
                    message = resp.getMessage();
                    if (hasNewVersion) {
                        postNotification();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    private void postNotification() {
        Intent intent = new Intent();
        intent.setAction("com.zalvelio.simpleRent.checkAppNewVersion");
        RentApplication.getInstance().sendBroadcast(intent);
    }
}
