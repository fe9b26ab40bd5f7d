/*
 * Base for request parameter objects. A subclass's serialized fields become a flat string map that
 * serves as the request's query parameters. A key hashed from that map and the configured base URL
 * identifies the request in the cache. getQueryMap builds the map on first use and keeps it, and
 * getQueryHash derives the key from that kept map, so both stay fixed for the life of the
 * instance.
 */
package com.calrerel.common.model.http;

import android.text.TextUtils;

import com.calrerel.common.Common;
import com.calrerel.common.signature.Signature;
import com.calrerel.common.utils.ComUtils;
import com.calrerel.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：作为请求参数，必须继承RequestParams
 */
public abstract class RequestParams {
    /**
     * 获取HashMap的key
     *
     * @param params
     * @return
     */
    public static String getHashMapKey(Map<String, String> params) {
        // The key combines the map's toString with the base URL before hashing, so the same params
        // sent to a different base URL give a different key.
        StringBuilder stringBuilder = new StringBuilder(params.toString());
        stringBuilder.append(Common.getInstance().getConfigure().getBaseUrl());
        return ComUtils.getMd5Hex(stringBuilder.toString());
    }

    public transient String hash;
    public transient Map<String, String> queryMap;

    public String getQueryHash() {
        // The hash comes from the map cached by getQueryMap, so it reflects the fields as they
        // were at the first map build, not any later changes.
        if (TextUtils.isEmpty(hash)) {
            hash = getHashMapKey(getQueryMap());
        }
        return hash;
    }

    /**
     * Transient type will not be serialized
     *
     * @return
     */
    public Map<String, String> getQueryMap() {
        // The map is built on the first call and reused afterwards, so field changes made after
        // that call never reach the request or its cache key.
        if (null == queryMap) {
            synchronized (RequestParams.this) {
                queryMap = getQueryMap(this);
            }
        }
        return queryMap;
    }

    /**
     * 根据实体类字段生成对应的Map参数，注意，如果实体类参数有集合或者数组会自动被转成json字符串
     *
     * @param requestParams
     * @return Map<String, String> a map of the params that user declared
     */
    public static final Map<String, String> getQueryMap(RequestParams requestParams) {
        // If serialization or JSON handling throws, both catch blocks fall through to the return,
        // so the caller gets an empty or partly filled map rather than null.
        Map<String, String> queryMap = new HashMap<>();
        try {
            String jsonString = JsonUtils.toJsonString(requestParams);
            JSONObject jsonObject = new JSONObject(jsonString);
            // 获取配置的HttpCommonHeader
            Map<String, String> commonHeader = Common.getInstance().getConfigure().getHttpCommonHeader();
            // Common headers go into the same JSON object, so put replaces any field of the same
            // name, and the headers become part of what is signed.
            if (!ComUtils.isMapEmpty(commonHeader)) {
                Iterator<Map.Entry<String, String>> iterator = commonHeader.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    jsonObject.put(entry.getKey(), entry.getValue().toString());
                }
            }
            // 插入默认城市ID
            jsonObject.put("city", Common.getInstance().getConfigure().getCurrentCityId());
            // The signature is computed over the object as it stands at this point, including
            // fields, headers and city, and is then stored under sig; a key put after this line
            // would not be covered by it.
            jsonObject.put("sig", Signature.getSignature(jsonObject));
            Iterator<String> jsonIterator = jsonObject.keys();
            while (jsonIterator.hasNext()) {
                String key = jsonIterator.next();
                queryMap.put(key, jsonObject.getString(key));
            }
        } catch (JSONException ex) {
            new StringBuilder("getQueryMap error: ").append(ex.getMessage()).toString();
        } catch (Exception ex) {
            new StringBuilder("getQueryMap error: ").append(ex.getMessage()).toString();
        }
        return queryMap;
    }
}
