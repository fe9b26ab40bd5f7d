/*
 * Sends an API request as a GET, building the query string instead of a body.
 */
package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Request;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * Get请求: the API fields (with sig) and any added text parameters go into the query string.
 */
public class GetRequest extends BaseRequest<GetRequest> {
  public static final String TAG = "GetRequest";

  @Override
  public RequestBody generateRequestBody() {
    return null;
  }

  @Override
  protected okhttp3.Request generateRequest() {
    // Each call adds the converted API fields to httpParams before building the URL;
    // HttpUrl.Builder percent-encodes every pair.
    httpParams.put(HttpParamsConvertBase.convert2HttpParams(request));
    HttpUrl.Builder urlBuilder = HttpUrl.get(request.getUrl()).newBuilder();
    for (Map.Entry<String, String> entry : httpParams.urlParamsMap.entrySet()) {
      urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
    }
    return new okhttp3.Request.Builder().url(urlBuilder.build()).get().build();
  }

  @Override
  public GetRequest next(Request nextRequest) {
    // The chained request shares only the context; its listener, cast class and failure setting
    // start at their defaults.
    next = new GetRequest();
    next.context = context;
    next.request = nextRequest;
    next.pre = new WeakReference<GetRequest>(this);
    return next;
  }
}
