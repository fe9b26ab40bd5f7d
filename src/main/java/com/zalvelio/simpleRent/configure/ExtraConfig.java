/*
 * A config whose init runs the base init and sends a request for the isMqEnabled flag, once only.
 * isInit is set as soon as the request is sent, before any answer arrives. isMqEnabled reads false
 * until a successful response sets it.
 */
package com.zalvelio.simpleRent.configure;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.http.ExtraConfigReq;
import com.zalvelio.simpleRent.http.ExtraConfigResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

public class ExtraConfig extends BaseConfig {
    private static final String TAG = ExtraConfig.class.getSimpleName();
    private boolean isMqEnabled = false;
    private boolean isInit = false;

    @Override
    public void init() {
        if ( !isInit ) {
            super.init();
            getExtraConfig();
            isInit = true;
        }
    }


    public boolean isMqEnabled() {
        return isMqEnabled;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Setting it to false lets the next init call send the request again.
     */
    public void setInit(boolean init) {
        isInit = init;
    }

    private void getExtraConfig() {
        OkhttpUtil.request(new ExtraConfigReq(), new OkhttpResponse(ExtraConfigResp.class) {
            @Override
            public void onSuccess(Response response) {
                ExtraConfigResp resp = (ExtraConfigResp)response;
                // A response reporting failure only logs its message; the flag keeps its value.
                if ( resp.isSucceed() ) {
                    isMqEnabled = resp.getIsMqEnabled();
                } else {
                    LogUtil.e(ExtraConfig.TAG, "request error: " + resp.getErrMsg());
                }
            }

            // Network failures are ignored, leaving isMqEnabled unchanged.
            @Override
            public void onFailure(Request request, Exception e, int responseCode) {

            }
        });
    }
}
