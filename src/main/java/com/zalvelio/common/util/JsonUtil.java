/*
 * Converts between objects and JSON text with one shared Gson instance, and turns a JSONObject
 * into a sorted key-value map for form parameters.
 */
package com.zalvelio.common.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one serves all calls.
     */
    private static final Gson GSON = new Gson();

    /**
     * The object's fields as JSON text, e.g. a request {cityId=1, p=2} gives {"cityId":1,"p":2}.
     */
    public static String toJsonData(Object data) {
        return GSON.toJson(data);
    }

    /**
     * Fills a new object of the class from JSON text by field name; null text gives null.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Flattens a JSON object to sorted form parameters: JSON null values are left out and a
     * nested object {"a":{"b":1}} becomes "a[b]" -> "1".
     */
    public static Map<String, Object> mapWithJSONObject(JSONObject jsonObject) {
        // TreeMap keeps keys sorted, so cityId comes before p whatever the JSON order.
        Map<String, Object> map = new TreeMap<String, Object>();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    // JSONObject.NULL equals null, so this drops keys whose value is JSON null.
                    if (value.equals(null))
                        continue;
                    if (value instanceof JSONObject) {
                        // Recursion flattens deeper levels too: {"a":{"b":{"c":1}}} gives
                        // "a[b[c]]" -> "1". Nested values become strings, while top-level ones
                        // keep their type.
                        Map<String, Object> subMap = mapWithJSONObject((JSONObject) value);
                        for (Map.Entry<String, Object> entry : subMap.entrySet()) {
                            map.put(String.format("%s[%s]", key, entry.getKey()), entry.getValue().toString());
                        }
                    } else {
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    // A key that fails is logged and skipped; the remaining keys are still copied.
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
