/*
 * Sends GET and POST requests asynchronously and reports each outcome to an
 * AsyncHttpResponseHandler on the main thread. get and post build an OkHttp request from a
 * RequestParams. Both go through send, which posts onStart, enqueues the call on a lazily built
 * client, and turns the reply into onSuccess or onFailure, each followed by onFinish. The client
 * copies OkhttpUtil's shared client with this instance's timeout and is rebuilt after the timeout
 * changes. A request that cannot be built fails through the handler and returns a null Call.
 */
package com.zalvelio.simpleRent.http.tools;

import android.os.Handler;
import android.os.Looper;

import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Asynchronous HTTP client on OkHttp. Requests run on OkHttp's dispatcher threads; the handler's
 * callbacks are posted to the main looper. It builds on OkhttpUtil's client, so the interceptors
 * set there apply here too.
 */
public class AsyncHttpClient {

    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private int timeout = DEFAULT_TIMEOUT;
    /**
     * Cached client; null means getClient builds a new one from the current timeout.
     */
    private OkHttpClient client;

    public AsyncHttpClient() {
    }

    /**
     * Connect, read and write timeout in milliseconds, for the requests sent after this call.
     */
    public synchronized void setTimeout(int timeout) {
        // Only a real change drops the cached client, so repeated calls with the same value keep
        // it. For example, setTimeout(30000) makes the next getClient build a client with 30 s
        // limits, while calls already enqueued keep the old one.
        if (this.timeout != timeout) {
            this.timeout = timeout;
            client = null;
        }
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            // newBuilder shares the base client's connection pool and dispatcher, so only the
            // timeouts differ.
            client = OkhttpUtil.getOkHttpClient().newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * GET with the parameters appended to the query string.
     */
    public Call get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Request request;
        try {
            // HttpUrl.get throws on a malformed URL; the catch turns that into onFailure and
            // onFinish with no onStart.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            request = new Request.Builder().url(urlBuilder.build()).get().build();
        } catch (Exception e) {
            sendFailure(handler, e, null);
            return null;
        }
        return send(request, handler);
    }

    public Call get(String url, AsyncHttpResponseHandler handler) {
        return get(url, null, handler);
    }

    /**
     * POST: a form body, or multipart/form-data when the parameters hold a file.
     */
    public Call post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(buildBody(params)).build();
        } catch (Exception e) {
            sendFailure(handler, e, null);
            return null;
        }
        return send(request, handler);
    }

    private static RequestBody buildBody(RequestParams params) {
        // Without file parts the text fields go as application/x-www-form-urlencoded, and a null
        // params gives an empty form.
        if (params == null || !params.hasFiles()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            return form.build();
        }
        // With any file part, every text field also becomes a form-data part, placed before the
        // files.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, RequestParams.FileWrapper> entry : params.getFileParams().entrySet()) {
            RequestParams.FileWrapper wrapper = entry.getValue();
            // A part with no content type, which includes every File put through
            // RequestParams.put(String, File), goes as application/octet-stream.
            MediaType type = wrapper.contentType != null ? MediaType.parse(wrapper.contentType) : MEDIA_TYPE_STREAM;
            RequestBody body = wrapper.file != null
                    ? RequestBody.create(type, wrapper.file)
                    : streamBody(type, wrapper.inputStream);
            multipart.addFormDataPart(entry.getKey(), wrapper.fileName, body);
        }
        return multipart.build();
    }

    /**
     * The body's contentLength stays at OkHttp's default of -1, and writing reads the stream to
     * its end and closes it, so the body can be written only once.
     */
    private static RequestBody streamBody(final MediaType type, final InputStream stream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(stream);
                try {
                    sink.writeAll(source);
                } finally {
                    source.close();
                }
            }
        };
    }

    /**
     * onStart is posted before the call is enqueued, so on the main looper it runs ahead of the
     * final callbacks.
     */
    private Call send(Request request, final AsyncHttpResponseHandler handler) {
        if (handler != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    handler.onStart();
                }
            });
        }
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations arrive here with no body text.
                sendFailure(handler, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                // Headers are copied into Apache Header objects because that is the type the
                // handler receives.
                final Header[] headers = new Header[response.headers().size()];
                for (int i = 0; i < headers.length; i++) {
                    headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
                }
                final String content;
                try {
                    ResponseBody body = response.body();
                    // The whole body is read into a String on the dispatcher thread; the response
                    // is closed in finally whatever happens.
                    content = body != null ? body.string() : null;
                } catch (IOException e) {
                    // A read error reports failure with no content and stops, so onSuccess is
                    // never called for a half-read body.
                    sendFailure(handler, e, null);
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    if (handler != null) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                handler.onSuccess(code, headers, content);
                                handler.onFinish();
                            }
                        });
                    }
                } else {
                    // Any non-2xx status fails with a message like "HTTP 404 Not Found" and still
                    // passes the body text read above.
                    sendFailure(handler, new IOException("HTTP " + code + " " + response.message()), content);
                }
            }
        });
        return call;
    }

    private static void postToMain(Runnable runnable) {
        // A Handler on the main looper is made per post; the callbacks run in the order they were
        // posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A null handler means the caller ignores the outcome; otherwise onFailure is followed by
     * onFinish on the main thread.
     */
    private void sendFailure(final AsyncHttpResponseHandler handler, final Throwable error, final String content) {
        if (handler == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(error, content);
                handler.onFinish();
            }
        });
    }
}
