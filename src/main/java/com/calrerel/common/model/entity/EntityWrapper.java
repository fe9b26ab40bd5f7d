/*
 * Generic envelope that Gson fills by field name from a server answer, so the snake_case field
 * names must match the JSON keys exactly. T is the payload type, supplied when parsing through a
 * Type such as a TypeToken. Gson skips transient fields, so the cache flag never reaches stored
 * JSON and must be set again after a read from DbCache.
 */
package com.calrerel.common.model.entity;

import com.calrerel.common.utils.JsonUtils;

/**
 * The server's answer envelope: {"err_code": 0, "err_msg": "", "server_time": 1718409600,
 * "data": {...}}. err_code 0 means success. cache is set when the answer came from the local
 * cache instead of the network; it is not part of the JSON.
 */
public class EntityWrapper<T> {

    private int err_code;
    private String err_msg;
    private long server_time;
    private T data;
    private transient boolean cache;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * The envelope as JSON text again, as it is kept in the cache.
     */
    public String getJsonString() {
        // Uses the same shared Gson as DbCache.updateCache, so this text equals what the cache
        // stores for this envelope.
        return JsonUtils.toJsonString(this);
    }
}
