/*
 * Builds an HttpParams from an API request by serializing the request to JSON, flattening that
 * JSON into text fields and adding a "sig" that Signature.getSignature computes over the
 * unflattened object.
 */
package com.zalvelio.simpleRent.okhttp;

import com.calrerel.common.signature.Signature;
import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.http.msg.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns an API request into text parameters the way the form transports do: the request's JSON
 * fields flattened (nulls dropped, nested objects as "a[b]"), each value as its toString(), plus
 * "sig" over the unflattened JSON.
 */
public class HttpParamsConvertBase {

    public static HttpParams convert2HttpParams(Request request) {
        HttpParams params = new HttpParams();
        if (request == null) {
            return params;
        }
        try {
            JSONObject jObj = new JSONObject(JsonUtil.toJsonData(request));
            Map<String, Object> map = JsonUtil.mapWithJSONObject(jObj);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue().toString());
            }
            // The signature comes from jObj, not from the flattened map, and is put last.
            params.put("sig", Signature.getSignature(jObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
