/*
 * Immutable value that DbCache.getHttpCache builds from one table row; callers read the stored
 * JSON through getContent.
 */
package com.calrerel.common.model.db;

/**
 * One cached server answer: its JSON text and when it was stored (ms since 1970).
 */
public class HttpCache {

    private final String content;
    private final long time;

    public HttpCache(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }
}
