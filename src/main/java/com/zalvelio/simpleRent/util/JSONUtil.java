/*
 * Converts org.json values into beans and plain maps. decodeJSONArray runs each element through
 * decodeJSONObject. getHashMap keeps JSON values in its maps, while getMapForJson turns every
 * value into text. Failures are printed and yield null or an empty result rather than an
 * exception.
 */
package com.zalvelio.simpleRent.util;

import com.zalvelio.simpleRent.bean.DecodeInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns server JSON into beans and maps. A bean is made with its no-arg constructor and fills
 * itself through DecodeInterface.decode.
 */
public class JSONUtil {

    /**
     * Returns null for a null object or a bean that cannot be made.
     */
    public static <T> T decodeJSONObject(JSONObject jsonObject, Class<T> clazz) {
        if (jsonObject == null || clazz == null) {
            return null;
        }
        try {
            // A class without an accessible no-arg constructor ends in the catch and yields null.
            T bean = clazz.newInstance();
            // A bean that does not implement DecodeInterface is returned with its default field
            // values.
            if (bean instanceof DecodeInterface) {
                ((DecodeInterface) bean).decode(jsonObject);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One bean per object element, in array order; elements that are not objects are skipped.
     * Returns null for a null array.
     */
    public static <T> List<T> decodeJSONArray(JSONArray jsonArray, Class<T> clazz) {
        if (jsonArray == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object element makes optJSONObject return null, and decodeJSONObject then
            // returns null. Such elements, and beans that fail to build, are skipped, so the list
            // can be shorter than the array.
            T bean = decodeJSONObject(jsonArray.optJSONObject(i), clazz);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * The object as a list of maps: one map for an object, one per object element for an array.
     * Nested objects and arrays stay JSONObject / JSONArray values; JSON null becomes null.
     * Returns null for null input.
     */
    public static List<Map<?, ?>> getHashMap(Object json) {
        if (json == null) {
            return null;
        }
        List<Map<?, ?>> list = new ArrayList<Map<?, ?>>();
        // Any other input, such as a string, gives an empty list.
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(toMap(object));
                }
            }
        } else if (json instanceof JSONObject) {
            list.add(toMap((JSONObject) json));
        }
        return list;
    }

    /**
     * A JSON object string as a map of its keys to their values as text. Empty when the text is
     * not a JSON object.
     */
    public static Map<String, String> getMapForJson(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers, booleans and nested objects into their text.
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // JSONObject.NULL is replaced by a real null, which HashMap accepts; the object's key
            // order is not kept.
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
