/*
 * Builds a request signature from a JSON object. The values are flattened into a map with sorted
 * keys and the secret is added. The pairs are then joined as key=value text, URL-encoded and
 * hashed with Md5.encode.
 */
package com.calrerel.common.signature;

import com.calrerel.common.utils.Md5;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Signature {
    public static final String TAG = "Signature";

    public static final String kPrivateEncryptKey = "YOUR_SIGNATURE_SECRET";

    /**
     * 根据参数获得签名
     */
    public static final String getSignature(JSONObject params) {

        Map<String, Object> paramsMap = mapWithJSONObject(params);
        // The secret takes part in the hash as an ordinary sorted key, so it must be added before
        // the pairs are joined.
        paramsMap.put("secret", kPrivateEncryptKey);

        String originStr = stringWithMap(paramsMap);
        String result = "";

        try {
            result = URLEncoder.encode(originStr, "UTF-8");
        } catch (Exception e) {
        }

        // URLEncoder leaves the asterisk unencoded, so it is percent-encoded by hand here; spaces
        // have already become plus signs.
        result = result.replace("*", "%2A");
        String signature = null;
        try {
            signature = Md5.encode(result);
        } catch (Exception e) {
        }
        // Null when hashing fails; an encoding failure leaves an empty string to be hashed.
        return signature;
    }

    public static final Map<String, Object> mapWithJSONObject(JSONObject params) {
        // A TreeMap so keys come out sorted, which makes the signed text independent of the JSON
        // key order.
        Map<String, Object> map = new TreeMap<String, Object>();
        if (params != null) {
            for (Iterator<?> iter = params.keys(); iter.hasNext(); ) {
                try {
                    String key = iter.next().toString();
                    // Skips JSON null values, since JSONObject.NULL equals null.
                    if (!params.get(key).equals(null)) {
                        Object object = params.get(key);
                        if (object instanceof JSONObject) {
                            Map<String, Object> subMap = mapWithJSONObject((JSONObject) object);
                            String signatureItem = stringWithMap(subMap);
                            map.put(key, signatureItem);
                        } else {
                            map.put(key, params.get(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    public static final String stringWithMap(Map<String, Object> map) {
        String pair = null;
        // Joins entries in key order with ampersands: a map holding b=2 and a=1 yields a=1&b=2,
        // and an empty map yields null.
        for (String key : map.keySet()) {
            Object object = map.get(key);
            if (object instanceof Map<?, ?> || object instanceof TreeMap<?, ?>) {
                Map<String, Object> subMap = (Map<String, Object>) object;
                String subString = stringWithMap(subMap);
                pair = String.format("%s=%s", key, subString);
            } else {
                if (pair == null) {
                    pair = key + "=" + map.get(key);
                } else {
                    pair = pair + "&" + key + "=" + map.get(key);
                }
            }
        }
        return pair;
    }
}
