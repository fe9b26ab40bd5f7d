/*
 * Post variant of the chainable request builder, whose shared state (request, context, httpParams,
 * next and pre) is inherited from BaseRequest. Parameters taken from the API message are merged
 * into httpParams together with any files added through addFile. generateRequestBody then always
 * builds the body as multipart.
 */
package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Request;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Post请求
 */
public class PostRequest extends BaseRequest<PostRequest> {
  public static final String TAG = "PostRequest";

  public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
  public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
  public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

  public MediaType mediaType;

  @Override
  public RequestBody generateRequestBody() {
    // Merging when the body is built adds the message's fields to whatever was already put into
    // httpParams, such as files.
    HttpParams httpParamsFromReq = HttpParamsConvertBase.convert2HttpParams(request);
    httpParams.put(httpParamsFromReq);

    return generateMultipartRequestBody();
  }

  public PostRequest setMediaType(MediaType mediaType) {
    this.mediaType = mediaType;
    return this;
  }


  public void addFile(String key, String fileName) {
    httpParams.putFile(key, fileName);
  }

  public void addFile(String fileName) {
    // Uses "file" as the form field name.
    httpParams.putFile("file", fileName);
  }

  public void addFile(String key, String fileName, byte[] content, MediaType mimeType) {
    httpParams.putFile(key, content, fileName, mimeType, null);
  }

  public void clearFile() {
    httpParams.clearFile();
  }

  public void addFile(String key, String fileName, HttpParams.OnFileProcessListener onFileProcessListener) {
    httpParams.putFile(key, fileName, onFileProcessListener);
  }

  @Override
  public PostRequest next(Request nextRequest) {
    next = new PostRequest();
    ((PostRequest) next).context = context;
    ((PostRequest) next).request = nextRequest;
    pre = new WeakReference<PostRequest>(this);
    return next;
  }
}
