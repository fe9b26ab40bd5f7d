/*
 * Sits in the OkHttp chain. intercept logs the request before proceeding, and afterwards logs the
 * reply only when showResponse was set at construction; both go through LogUtil under the tag. A
 * body is logged only when isText judges its content type to be textual. A body read that fails is
 * logged as its message in angle brackets and does not fail the call.
 */
package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.core.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (method, url, form body) and, when showResponse is set, the status and text
 * body of its reply. The reply body is peeked, so the caller can still read it.
 */
public class LoggerInterceptor implements Interceptor {

    /**
     * Upper bound for peekBody: a reply longer than 64 KiB is logged cut off at that size, while
     * the caller still reads the whole of it.
     */
    private static final long MAX_BODY = 64 * 1024;

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag) {
        this(tag, false);
    }

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response response = chain.proceed(request);
        if (showResponse) {
            logResponse(response);
        }
        return response;
    }

    private void logRequest(Request request) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.method()).append(' ').append(request.url());
        RequestBody body = request.body();
        if (body != null && isText(body.contentType())) {
            try {
                Buffer buffer = new Buffer();
                // The request body is written once into a throwaway buffer just for the log,
                // before the real call writes it again.
                body.writeTo(buffer);
                sb.append(" body: ").append(buffer.readUtf8());
            } catch (IOException e) {
                sb.append(" body: <").append(e.getMessage()).append('>');
            }
        }
        LogUtil.i(tag, sb.toString());
    }

    private void logResponse(Response response) {
        StringBuilder sb = new StringBuilder();
        sb.append(response.code()).append(' ').append(response.request().url());
        ResponseBody body = response.body();
        if (body != null && isText(body.contentType())) {
            try {
                sb.append(" body: ").append(response.peekBody(MAX_BODY).string());
            } catch (IOException e) {
                sb.append(" body: <").append(e.getMessage()).append('>');
            }
        }
        LogUtil.i(tag, sb.toString());
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            // A missing content type counts as text, so such bodies are logged too.
            return true;
        }
        String subtype = type.subtype();
        // Multipart uploads ("multipart/form-data") match none of these tests, so file contents
        // never reach the log.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }
}
