/*
 * Bridges OkHttp's background callbacks to an OkhttpResponse. onResponse first reads the whole
 * body and closes the response, then drops the outcome if the call was cancelled. A non-2xx status
 * becomes a failure carrying that status, and a 2xx body is parsed into a new instance of the
 * response class through ResponseParser. The parse runs on OkHttp's thread, and every outcome is
 * handed over through CommonUtil.runOnUIThread, so the OkhttpResponse methods run on the main
 * thread.
 */
package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback behind OkhttpUtil.request: parses the reply on the OkHttp thread and hands the
 * outcome to the OkhttpResponse on the main thread. A cancelled call reports nothing.
 */
public class OkhttpCallback implements Callback {

    /**
     * Progress of writing an upload body, from 0 to 1.
     */
    public interface onWriteBufferProgressCallback {
        void onProgress(float progress);
    }

    private final OkhttpResponse apiResponse;
    private final com.zalvelio.simpleRent.http.msg.Request apiRequest;

    public OkhttpCallback(OkhttpResponse apiResponse, com.zalvelio.simpleRent.http.msg.Request apiRequest) {
        this.apiResponse = apiResponse;
        this.apiRequest = apiRequest;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Cancellation is checked before reporting, so a request replaced by a newer one never
        // fires its listener.
        if (call.isCanceled()) {
            return;
        }
        sendFailure(e, 0);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body;
        int code = response.code();
        try {
            body = response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            if (!call.isCanceled()) {
                sendFailure(e, 0);
            }
            return;
        } finally {
            // Closing here releases the connection on every path; the status code and message used
            // below stay readable after the close.
            response.close();
        }
        // Checked again after the body read, because a cancel can arrive while the body is being
        // read.
        if (call.isCanceled()) {
            return;
        }
        if (!response.isSuccessful()) {
            sendFailure(new IOException("HTTP " + code + " " + response.message()), code);
            return;
        }

        final com.zalvelio.simpleRent.http.msg.Response apiRes;
        try {
            // The class given to the OkhttpResponse must be a Response subclass with a no-arg
            // constructor; otherwise the exception is reported as a failure with code 0.
            apiRes = (com.zalvelio.simpleRent.http.msg.Response) apiResponse.getResponseClass().newInstance();
            // The whole body is kept, so callers that store the reply (city list, config) can
            // read it back.
            apiRes.setRawContent(body);
            ResponseParser.parseBaseContent(body, apiRes, apiRequest);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailure(e, 0);
            return;
        }
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                apiResponse.onSuccess(apiRes);
            }
        });
    }

    private void sendFailure(final Exception e, final int code) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                apiResponse.onFailure(apiRequest, e, code);
            }
        });
    }
}
