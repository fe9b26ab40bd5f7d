/*
 * Sends app requests through one shared AsyncHttpClient. Each entry point serializes its payload
 * to JSON and turns it into form parameters with a signature added under "sig". It then issues a
 * GET or POST whose callbacks go to a ResponseHandler and then to statRequestStatus.
 * getRequestParams uses mapWithJSONObject to flatten nested objects into sorted "key[sub]"
 * entries. The client is static, so a timeout set by one call stays in effect for later ones,
 * including the String overload of request, which sets none itself.
 */
package com.zalvelio.simpleRent.http;

import com.calrerel.common.signature.Signature;
import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.tools.AsyncHttpClient;
import com.zalvelio.simpleRent.http.tools.AsyncHttpResponseHandler;
import com.zalvelio.simpleRent.http.tools.RequestParams;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpService {


    public static final String TAG = "HttpService";
    /**
     * Shared by every request in the process, so settings applied to it persist across calls.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Milliseconds; every sender except the String overload of request passes it to
     * client.setTimeout.
     */
    public static final int TIMEOUT = 30000;
    public static final String ENCODING = "UTF-8";

    public static RequestParams getRequestParams(String json) {
        RequestParams params = new RequestParams();
        JSONObject JObject = null;
        // A null or unparseable json leaves JObject null, so the map is empty and only the sig
        // entry is sent, with the signature computed from a null object.
        if (json != null) {
            try {
                JObject = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map map = mapWithJSONObject(JObject);
        Set<String> set = map.keySet();
        for (String key : set) {
            // Values become strings here: a JSONArray is sent as its JSON text, and numbers and
            // booleans as their printed form.
            params.put(key, map.get(key).toString());
        }
        // The signature is computed from the parsed JSONObject, not from the flattened parameters
        // built above.
        params.put("sig", Signature.getSignature(JObject));
        return params;
    }

    public static Map<String, Object> mapWithJSONObject(JSONObject JObject) {
        // TreeMap keeps keys in String order, so the parameters come out sorted whatever order the
        // JSON had.
        Map<String, Object> map = new TreeMap<String, Object>();
        if (JObject != null) {
            Iterator iterator = JObject.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next().toString();
                    // JSONObject.NULL equals null, so keys holding JSON null are dropped rather
                    // than sent as the text "null".
                    if (!JObject.get(key).equals(null)) {
                        Object ob = JObject.get(key);
                        if (ob instanceof JSONObject) {
                            // nested objects are flattened into "key[subKey]" entries
                            Map mapOb = mapWithJSONObject((JSONObject) ob);
                            Set<String> set = mapOb.keySet();
                            for (String keyOb : set) {
                                // Example: {"a":{"b":1,"c":{"d":2}}} yields "a[b]"→"1" and
                                // "a[c[d]]"→"2", because the inner call has already produced
                                // "c[d]". An empty nested object adds no entries.
                                map.put(String.format("%s[%s]", key, keyOb),
                                        mapOb.get(keyOb).toString());
                            }
                        } else {
                            map.put(key, JObject.get(key));
                        }
                    }
                } catch (JSONException e) {
                    // A failed lookup is printed and that key is skipped; the loop goes on with
                    // the next key.
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Signs and sends an already serialized JSON string to an explicit url, choosing POST or GET
     * by isPost.
     */
    public static void request(String data, String url,
                                final ResponseHandler response, boolean isPost)
            throws IOException {
        // Each callback runs the base handler first, then the caller's ResponseHandler, then
        // records the outcome. A null response therefore throws NullPointerException inside the
        // callback.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                response.onFailure(error);
                statRequestStatus(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                super.onSuccess(statusCode, headers, content);
                response.onSuccess(content);
                statRequestStatus(true);
            }
        };
        RequestParams params = getRequestParams(data);
        if (isPost) {
            client.post(url, params, handler);
        } else {
            client.get(url, params, handler);
        }

        String logContent = "params -- " + params;

    }

    public static void requestGetParams(String data, String url,
                                        ResponseHandler response) throws IOException {

        request(data, url, response, false);
    }

    /**
     * Serializes any object with JsonUtil and always sends it as a GET to the given url; this
     * overload has no POST choice.
     */
    public static void request(Object data, String url,
                                final ResponseHandler response) throws IOException {
        final String json = JsonUtil.toJsonData(data);
        client.setTimeout(TIMEOUT);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                response.onFailure(error);
                statRequestStatus(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                super.onSuccess(statusCode, headers, content);
                response.onSuccess(content);
                statRequestStatus(true);
            }
        };

        RequestParams params = getRequestParams(json);
        client.get(url, params, handler);

        String logContent = "params -- " + params;

    }

    /**
     * Takes the endpoint from data.getUrl(), so one Request object both carries the payload and
     * names the target.
     */
    public static void request(Request data, final ResponseHandler response,
                                boolean isPost) throws IOException {
        String json = JsonUtil.toJsonData(data);
        client.setTimeout(TIMEOUT);
        String url = data.getUrl();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                response.onFailure(error);
                statRequestStatus(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                super.onSuccess(statusCode, headers, content);
                response.onSuccess(content);
                statRequestStatus(true);
            }
        };
        RequestParams params = getRequestParams(json);
        if (isPost) {
            client.post(url, params, handler);
        } else {
            client.get(url, params, handler);
        }
        String logContent = "params -- " + params;
    }

    public static void requestGetParams(Request data, ResponseHandler response)
            throws IOException {

        // GET path for Request objects.
        request(data, response, false);
    }

    public static void requestParams(Request data, ResponseHandler response)
            throws IOException {

        // POST path for Request objects.
        request(data, response, true);
    }

    public static void upLoadFileAsync(Request data, String contentType,
                                       String keyName, String fileName, InputStream stream,
                                       final ResponseHandler response) {

        final String json = JsonUtil.toJsonData(data);
        client.setTimeout(TIMEOUT);
        String url = data.getUrl();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                response.onFailure(error);
                statRequestStatus(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                super.onSuccess(statusCode, headers, content);
                response.onSuccess(content);
                statRequestStatus(true);
            }
        };
        RequestParams requestParams = getRequestParams(json);
        // The stream is added under keyName after the parameters are signed, so the file part is
        // not covered by sig. The upload is always a POST.
        requestParams.put(keyName, stream, fileName, contentType);
        client.post(url, requestParams, handler);

        String logContent = "params--" + requestParams;
    }

    public static void upLoadFileByAsyncHttpClient(Request data,
                                                   String photoPath, final ResponseHandler response)
            throws FileNotFoundException {

        final String json = JsonUtil.toJsonData(data);
        client.setTimeout(TIMEOUT);
        String url = data.getUrl();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                response.onFailure(error);
                statRequestStatus(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                super.onSuccess(statusCode, headers, content);
                response.onSuccess(content);
                statRequestStatus(true);
            }
        };
        RequestParams params = getRequestParams(json);
        // The file goes under the fixed key "uploadfile", outside the signed parameters. The
        // FileNotFoundException this method declares is left to the caller.
        params.put("uploadfile", new File(photoPath));
        client.post(url, params, handler);
    }

    /**
     * Called once per finished request: true from onSuccess, false from onFailure.
     */
    public static void statRequestStatus(boolean success) {
        NetworkStat.statURLConnectStatus(success);
    }
}
