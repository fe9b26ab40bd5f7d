/*
 * Wraps one default Gson instance created when the class loads. Gson instances are thread-safe, so
 * every caller shares it. toObject with a Type and fromJson make the same call.
 */
package com.calrerel.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning objects into JSON text and back.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A Class cannot carry type arguments, so generic envelopes such as EntityWrapper need the
     * Type overload instead.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * type may be generic, e.g. new TypeToken<EntityWrapper<Listing>>(){}.getType().
     */
    public static <T> T toObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
