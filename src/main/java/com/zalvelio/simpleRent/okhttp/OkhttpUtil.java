/*
 * Static helpers around one shared OkHttpClient for the app's API calls. An API message object is
 * turned into JSON, flattened into a parameter map, and sent as a signed form body or as a signed
 * multipart body with an optional streamed file part. execute runs the request on the calling
 * thread and parses the body into a response class the caller supplies, while request enqueues it
 * with an OkhttpCallback. The client is created lazily by getOkHttpClient through init unless
 * buildOkhttpClient has set one first, so debug must be called before the first request for its
 * logging interceptor to be installed.
 */
package com.zalvelio.simpleRent.okhttp;

import android.content.Context;

import com.calrerel.common.signature.Signature;
import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.configure.HostConfig;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Okhttp工具函数。
 */
public class OkhttpUtil {
  public static final String TAG = "OkhttpUtil";

  // 请求头编码
  public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  /**
   * Shared by every call. It stays null until buildOkhttpClient or the first getOkHttpClient sets
   * it, and it stays null if init throws before building.
   */
  public static OkHttpClient mOkHttpClient = null;
  // 是否开启debug模式。传入的参数做为tag用于标识日志类别
  public static String debugTag;

  /**
   * Replaces the shared client outright. getOkHttpClient then never calls init, so debugTag has no
   * effect on a client built here.
   */
  static public void buildOkhttpClient(OkHttpClient.Builder builder) {
    mOkHttpClient = builder.build();
  }

  /**
   * Only init reads this value, so it must be set before the client is first created.
   */
  static public void debug(String tag) {
    debugTag = tag;
  }

  /**
   * OkHttp runs the call on its dispatcher, and the callback fires on a background thread rather
   * than the caller's.
   */
  static public Call enqueue(Request request, Callback callback) {
    Call call = getOkHttpClient().newCall(request);
    if (call != null) {
      call.enqueue(callback);
    }
    return call;
  }

  /**
   * Blocks the calling thread. The caller owns the returned Response and its body.
   */
  static public Response execute(Request request) throws IOException {
    return getOkHttpClient().newCall(request).execute();
  }

  /**
   * 获取输入流包装后的RequestBody，可用于上传stream数据，如图片文件。返回的RequestBody，能报告写入数据流数据的进度。
   * 
   * @param inputStream 自行打开的流。写入完成后会被关闭。
   * @param contentType Content-Type
   * @param callback 写入进度回调，可为null。
   */
  public static RequestBody getFileRequestBody(final InputStream inputStream,
      final String contentType, final OkhttpCallback.onWriteBufferProgressCallback callback) {
    try {
      // There is no contentLength override, so OkHttp sends the body with an unknown length. The
      // first writeTo consumes and closes the stream, so this body can be written only once.
      RequestBody body = new RequestBody() {
        @Override
        public MediaType contentType() {
          if (contentType == null || contentType.isEmpty()) {
            return null;
          }
          return MediaType.parse(contentType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
          try {
            byte[] buffer = new byte[4096];
            int count;
            int wroteSum = 0; // 已累计的写字节数
            // Progress is measured against available() taken before the first read. For example,
            // with 8192 available, the first 4096-byte chunk reports 0.5 and the second reports
            // 1.0.
            long total = inputStream.available();
            while ((count = inputStream.read(buffer)) != -1) {
              sink.write(buffer, 0, count);
              wroteSum += count;
              float progress = wroteSum / (float) total;
              if (callback != null) {
                callback.onProgress(progress);
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
            throw e;
          } finally {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      };
      return body;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Same single-use streaming body as above, but without progress reporting.
   */
  public static RequestBody getFileRequestBody(final InputStream inputStream,
      final String contentType) {
    try {
      RequestBody body = new RequestBody() {
        @Override
        public MediaType contentType() {
          if (contentType == null || contentType.isEmpty()) {
            return null;
          }
          return MediaType.parse(contentType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
          try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
              sink.write(buffer, 0, count);
            }
          } catch (IOException e) {
            e.printStackTrace();
            throw e;
          } finally {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      };
      return body;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Request getFormEncodingRequest(
      com.zalvelio.simpleRent.http.msg.Request apiRequest) {
    Request request = null;
    try {
      // Field names and values come from the JSON form of the message, so exactly what JsonUtil
      // serializes is what gets sent.
      String apiContent = JsonUtil.toJsonData(apiRequest);
      JSONObject jObj = new JSONObject(apiContent);
      Map<String, Object> params = JsonUtil.mapWithJSONObject(jObj);
      FormBody.Builder requestBuilder = new FormBody.Builder();
      Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
      StringBuilder sb = new StringBuilder();
      while (it.hasNext()) {
        Map.Entry<String, Object> entry = (Map.Entry) it.next();
        String paramName = (String) entry.getKey();
        // A null value throws here, and the catch below then makes the whole method return null.
        String paramValue = entry.getValue().toString();
        requestBuilder.add((String) entry.getKey(), entry.getValue().toString());
        sb.append(paramName).append("=").append(paramValue).append("&");
      }

      // The signature is computed over the full JSON object and added as the "sig" field after all
      // the real parameters.
      String sig = Signature.getSignature(jObj);
      requestBuilder.add("sig", sig);
      FormBody requestBody = requestBuilder.build();
      sb.append("sig=").append(sig);

      request = new Request.Builder().url(apiRequest.getUrl()).post(requestBody).build();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return request;
  }


  public static Request getMultipartRequest(com.zalvelio.simpleRent.http.msg.Request apiRequest,
      String fileParamName, String filename, InputStream inputStream, String contentType) {
    // Passing a null callback selects the plain streaming body without progress.
    return getMultipartRequest(apiRequest, fileParamName, filename, inputStream, contentType, null);
  }

  public static Request getMultipartRequest(com.zalvelio.simpleRent.http.msg.Request apiRequest,
      String fileParamName, String filename, InputStream inputStream, String contentType,
      OkhttpCallback.onWriteBufferProgressCallback callback) {
    Request request = null;
    try {
      MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
      bodyBuilder.setType(MultipartBody.FORM);
      String apiContent = JsonUtil.toJsonData(apiRequest);
      JSONObject jObj = new JSONObject(apiContent);
      Map<String, Object> params = JsonUtil.mapWithJSONObject(jObj);
      for (Map.Entry<String, Object> param : params.entrySet()) {
        // Each parameter becomes its own part with only a name and no Content-Type, matching the
        // fields of the form-encoded variant.
        bodyBuilder.addPart(Headers.of("Content-Disposition",
            String.format("form-data; name=\"%s\"", param.getKey())),
            RequestBody.create(null, param.getValue().toString()));
      }

      String sig = Signature.getSignature(jObj);
      bodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"sig\""),
          RequestBody.create(null, sig));

      // The file part is optional. With a null stream the request carries only the parameters and
      // sig.
      if (inputStream != null) {
        RequestBody requestBody = null;
        if (callback != null) {
          requestBody = getFileRequestBody(inputStream, contentType, callback);
        } else {
          requestBody = getFileRequestBody(inputStream, contentType);
        }

        if (requestBody != null) {// 有效stream才费大力气构造disposition。
          StringBuilder sb = new StringBuilder();
          // For example, fileParamName "avatar" and filename "a.jpg" give form-data;
          // name="avatar"; filename="a.jpg". An empty name or filename just drops that attribute.
          sb.append("form-data");
          if (fileParamName != null && !fileParamName.isEmpty()) {
            sb.append("; name=\"");
            sb.append(fileParamName);
            sb.append("\"");
          }
          if (filename != null && !filename.isEmpty()) {
            sb.append("; filename=\"");
            sb.append(filename);
            sb.append("\"");
          }
          bodyBuilder.addPart(Headers.of("Content-Disposition", sb.toString()),
              requestBody);
        }
      }

      RequestBody requestBody = bodyBuilder.build();
      request = new Request.Builder().url(apiRequest.getUrl()).post(requestBody).build();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return request;
  }

  public static OkHttpClient getOkHttpClient() {
    if (mOkHttpClient == null) {
      // 加入单例设计：
      // 1、线程安全的同步在lazy initialiaztion之前。
      // 2、并在同步块内部又检查依赖是否已实例化好。
      synchronized (OkhttpUtil.class) {
        if (mOkHttpClient == null) {
          init();
        }
      }
    }
    // Returns null if init threw before the client was built.
    return mOkHttpClient;
  }

  /**
   * Builds the default client with a 30-second connect timeout. The HostConfig.serverRoute()
   * interceptor is added first and a LoggerInterceptor after it when Valid.isStringOk accepts
   * debugTag, so the logger sees each request after routing has handled it.
   */
  public static void init() {
    try {
      LogUtil.i(TAG, "Using socket factory compat");
      // 构造的连接规格未应用到客户端。
      new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
          .tlsVersions(TlsVersion.TLS_1_2).cipherSuites(
              CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
              CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
              CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
          .build();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();


      builder.connectTimeout(30, TimeUnit.SECONDS);
      builder.addInterceptor(HostConfig.serverRoute());

      if (Valid.isStringOk(debugTag)) {
        builder.addInterceptor(new LoggerInterceptor(debugTag, true));
      }

      mOkHttpClient = builder.build();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Get 请求
   */
  public static GetRequest withGet(Context context) {
    // Each call returns a new builder bound to the given context.
    GetRequest request = new GetRequest();
    request.with(context);
    return request;
  }

  /**
   * Post请求
   */
  public static PostRequest withPost(Context context) {
    PostRequest request = new PostRequest();
    request.with(context);
    return request;
  }

  /**
   * 发起请求并获取响应。单线程响应。出错时返回null。
   * 
   * @param apiClass Response类的Class。该RES Class需包含一个无参构造函数。
   */
  static public com.zalvelio.simpleRent.http.msg.Response execute(
      com.zalvelio.simpleRent.http.msg.Request apiRequest, Class<?> apiClass) {
    // Returns null when the request cannot be built, the status is not 2xx, the body is empty, or
    // one of the caught exceptions occurs. apiClass needs an accessible no-argument constructor,
    // and its instance must be a Response subclass for the cast to succeed.
    com.zalvelio.simpleRent.http.msg.Response apiRes = null;
    Request request = OkhttpUtil.getFormEncodingRequest(apiRequest);
    if (request != null) {
      try {
        Response response = OkhttpUtil.execute(request);
        if (response.isSuccessful()) {
          // string() reads and closes the body, so the body can be consumed only once.
          String resBody = response.body().string();
          if (resBody != null && !resBody.isEmpty()) {
            String logTag = "Http response: " + resBody;

            apiRes = (com.zalvelio.simpleRent.http.msg.Response) apiClass.newInstance();

            ResponseParser.parseBaseContent(resBody, apiRes);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

    return apiRes;
  }

  public static Call newCall(Request request) throws IOException {
    return getOkHttpClient().newCall(request);
  }

  /**
   * 请求接口数据。构造请求出错时回调onFailure并返回null。
   */
  public static Call request(com.zalvelio.simpleRent.http.msg.Request apiRequest,
      OkhttpResponse apiResponse) {
    try {
      // If getFormEncodingRequest returns null, okReq.url() throws. The catch turns that into
      // onFailure with code -1 and a null return.
      Request okReq = getFormEncodingRequest(apiRequest);
      String url = okReq.url().toString();
      if (Valid.isStringOk(url) && url.contains("ordersSale/purchaseOrder")) {

      }
      Call call = enqueue(okReq, new OkhttpCallback(apiResponse, apiRequest));
      return call;
    } catch (Exception e) {
      apiResponse.onFailure(apiRequest, e, -1);
      e.printStackTrace();
    }

    return null;
  }
}
