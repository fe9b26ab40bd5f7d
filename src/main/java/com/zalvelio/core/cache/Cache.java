/*
 * Wraps an Android LruCache that keeps up to 50 entries, each counting as one unit because sizeOf
 * is not overridden, and logs whether each get hits or misses.
 */
package com.zalvelio.core.cache;

import android.util.LruCache;

import com.zalvelio.core.util.LogUtil;

public class Cache<T,R> {

    public static final int CACHE_MAX_SIZE = 50;

    public LruCache<T,R> lruCache;

    public Cache() {
        lruCache = new LruCache(CACHE_MAX_SIZE);
    }

    public void clear() {
        lruCache.evictAll();
    }

    public R get(T t) {
        R r = lruCache.get(t);
        if(r == null)
            LogUtil.i("Cache", "cache not hit");
        else
            LogUtil.i("Cache", "cache hit!");
        return r;
    }

    public boolean isEmpty() {
        return lruCache.size() <= 0;
    }

    public R put(T key, R value) {
        // A null key or value is neither stored nor allowed to evict anything, and put returns
        // null.
        if (key == null || value == null)
            return null;

        return lruCache.put(key, value);
    }
}
