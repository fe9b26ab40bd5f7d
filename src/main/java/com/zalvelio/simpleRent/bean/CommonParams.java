/*
 * Holds the parameters added to every request, saves them as one Gson JSON string in a private
 * preferences file, and reads them back. load and save are the only readers and writers of that
 * stored string. getHttpParams turns the fields into a parameter map and leaves out any that are
 * null or empty.
 */
package com.zalvelio.simpleRent.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求参数, sent with every request. Kept in its own preferences file between runs.
 */
public class CommonParams {

    /**
     * The preferences file and key that load and save share; changing either loses whatever was
     * saved before.
     */
    private static final String PREFS_NAME = "common_params";
    private static final String KEY_PARAMS = "params";

    public String appType;
    public String appVersion;
    public String protocolVersion;
    public String euid;
    public String uuid;
    public String token;

    /**
     * The saved params, or null when none were saved yet.
     */
    public static CommonParams load(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Absent or empty stored text means nothing was saved.
        String json = sp.getString(KEY_PARAMS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text that Gson cannot read as CommonParams gives null, the same as nothing saved.
            return new Gson().fromJson(json, CommonParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void save(Context context, CommonParams params) {
        if (context == null || params == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Gson skips static fields, so only the six string fields are stored. apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        sp.edit().putString(KEY_PARAMS, new Gson().toJson(params)).apply();
    }

    /**
     * The params as request parameters; empty values are left out.
     */
    public Map<String, String> getHttpParams() {
        // A HashMap, so the order of the parameters is not fixed.
        Map<String, String> map = new HashMap<String, String>();
        putIfSet(map, "appType", appType);
        putIfSet(map, "appVersion", appVersion);
        putIfSet(map, "protocolVersion", protocolVersion);
        putIfSet(map, "euid", euid);
        putIfSet(map, "uuid", uuid);
        putIfSet(map, "token", token);
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
