/*
 * Sends a keyword autocomplete request through OkhttpUtil and hands the returned name list to a
 * listener. It also declares two callback interfaces.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.AutoCompletedReq;
import com.zalvelio.simpleRent.http.msg.AutoCompletedResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

import java.util.List;

/**
 * 通用请求
 */

public class ComRequest {


    // ============================== 请求接口 ================================

    /**
     * 智能搜索，热门请求
     * @param keyword
     * @param listener
     */
    public static void requestAutoCompleted(String keyword, final OnAutoCompletedListener listener) {

        AutoCompletedReq req = new AutoCompletedReq();
        req.setKw(keyword);
        // OkhttpResponse is given AutoCompletedResp.class, and the cast in onSuccess relies on it.
        OkhttpUtil.request(req, new OkhttpResponse(AutoCompletedResp.class) {
            @Override
            public void onSuccess(Response response) {
                AutoCompletedResp resp = (AutoCompletedResp) response;
                // The listener runs only when the response reports success and the listener is
                // non-null. onFailure is empty, so an unsuccessful response or a failed request
                // produces no callback, and a caller must not wait for one.
                if (resp.isSucceed()) {
                    if (listener != null)
                        listener.onAutoCompleted(resp.getNameList());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int responseCode) {

            }
        });
    }

    // =========================== 回调接口 ==================================

    public interface OnAutoCompletedListener {
        void onAutoCompleted(List<String> nameList);
    }

    public interface OnRequestSuccessListener {
        void onRequestSuccess();
    }
}
