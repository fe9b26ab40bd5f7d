/*
 * Fluent base for sending an API Request through OkhttpUtil's shared client and getting a typed
 * Response back. The setters only record state. request() builds the OkHttp request from that
 * state, enqueues it, and reads the body on OkHttp's thread. It then parses the body into a new
 * instance of the cast class and hands it to the success listener on the UI thread. Every failure
 * path ends in notifyFailure, which only shows a toast, so callers get no failure callback.
 */
package com.zalvelio.simpleRent.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Chained request on OkhttpUtil's client: with(context).setRequest(apiRequest).cast(RespClass)
 * .setOnRequestSuccess(listener).request(). The reply is parsed into the cast class; a reply with
 * err_code 0 goes to the success listener on the main thread. A failed request (network error,
 * non-2xx reply or err_code other than 0) shows a toast unless setSendFailure(false) was called.
 *
 * @param <T> the concrete request type, returned by the chained setters
 */
public abstract class BaseRequest<T extends BaseRequest> {

    protected Context context;
    protected Request request;
    /**
     * Extra text fields and file parts; generateMultipartRequestBody reads them, and subclasses
     * fill them.
     */
    protected HttpParams httpParams = new HttpParams();
    /**
     * Null means the body is not parsed and the success listener gets null.
     */
    protected Class<? extends Response> responseClass;
    protected boolean sendFailure = true;
    /**
     * Raw type: the parsed Response is passed without any check against the listener's type
     * parameter.
     */
    protected OnRequestSuccess onRequestSuccess;

    /**
     * Last request made by next(Request).
     */
    protected T next;
    /**
     * Weak link back to the request whose next(Request) created this one.
     */
    protected WeakReference<T> pre;

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T with(Context context) {
        this.context = context;
        return self();
    }

    public T setRequest(Request request) {
        this.request = request;
        return self();
    }

    /**
     * Whether a failed request tells the user with a toast.
     */
    public T setSendFailure(boolean sendFailure) {
        this.sendFailure = sendFailure;
        return self();
    }

    public T cast(Class<? extends Response> responseClass) {
        this.responseClass = responseClass;
        return self();
    }

    public T setOnRequestSuccess(OnRequestSuccess<? extends Response> onRequestSuccess) {
        this.onRequestSuccess = onRequestSuccess;
        return self();
    }

    /**
     * The body of the request; the API fields are taken from the request set with setRequest.
     */
    public abstract RequestBody generateRequestBody();

    /**
     * A request to send after this one, sharing its context.
     */
    public abstract T next(Request nextRequest);

    protected okhttp3.Request generateRequest() {
        // The default is a POST to the request's URL with the subclass's body; a null request or
        // URL throws here, and request() turns that into a failure.
        return new okhttp3.Request.Builder().url(request.getUrl()).post(generateRequestBody()).build();
    }

    /**
     * multipart/form-data with every text field of httpParams, then every file part.
     */
    public RequestBody generateMultipartRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : httpParams.urlParamsMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : httpParams.fileParamsMap.entrySet()) {
            // A key holding several files gives one part per file, all under that key.
            for (HttpParams.FileWrapper wrapper : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), wrapper.fileName, fileBody(wrapper));
            }
        }
        return builder.build();
    }

    private static RequestBody fileBody(final HttpParams.FileWrapper wrapper) {
        final RequestBody body = wrapper.file != null
                ? RequestBody.create(wrapper.contentType, wrapper.file)
                : RequestBody.create(wrapper.contentType, wrapper.content);
        // Without a progress listener the plain body is sent unchanged.
        if (wrapper.listener == null) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                // Progress is reported once, with the full length as both done and total, after
                // the whole part is written and flushed.
                body.writeTo(sink);
                sink.flush();
                wrapper.listener.onFileProcess(wrapper.length(), wrapper.length());
            }
        };
    }

    /**
     * Sends the request. Returns the call, or null when the request could not be built.
     */
    public Call request() {
        okhttp3.Request okRequest;
        try {
            // Building may throw, e.g. on a malformed URL or a conversion error; the failure toast
            // is then shown and no call is made.
            okRequest = generateRequest();
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(null);
            return null;
        }
        Call call = OkhttpUtil.getOkHttpClient().newCall(okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A canceled call fails silently, so cancelling does not show the error toast.
                if (!call.isCanceled()) {
                    notifyFailure(null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String body = null;
                try {
                    // A non-2xx reply, or one with no body, leaves body null and so takes the
                    // generic failure path below.
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                // A reply that arrived but whose call was canceled meanwhile is dropped without
                // any callback.
                if (body == null || call.isCanceled()) {
                    if (!call.isCanceled()) {
                        notifyFailure(null);
                    }
                    return;
                }
                Response apiRes = null;
                if (responseClass != null) {
                    try {
                        // newInstance needs an accessible no-argument constructor; a cast class
                        // without one, or a body that fails to parse, ends as a generic failure.
                        apiRes = responseClass.newInstance();
                        apiRes.setRawContent(body);
                        ResponseParser.parseBaseContent(body, apiRes, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailure(null);
                        return;
                    }
                }
                // An err_code other than 0 shows the server's message, or the generic text when
                // that message is empty.
                if (apiRes != null && !apiRes.isSucceed()) {
                    notifyFailure(apiRes.getErrMsg());
                    return;
                }
                notifySuccess(apiRes);
            }
        });
        return call;
    }

    @SuppressWarnings("unchecked")
    private void notifySuccess(final Response apiRes) {
        // Without a listener a successful reply is simply discarded.
        if (onRequestSuccess == null) {
            return;
        }
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                onRequestSuccess.onRequestSuccess(apiRes);
            }
        });
    }

    private void notifyFailure(final String message) {
        // setSendFailure(false) or a missing context makes every failure silent.
        if (!sendFailure || context == null) {
            return;
        }
        // The application context is taken on the calling thread so the toast does not hold on to
        // the caller's context.
        final Context appContext = context.getApplicationContext();
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null message falls back to R.string.net_error.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(appContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
