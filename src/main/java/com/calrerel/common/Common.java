/*
 * Process-wide singleton that holds the application Context and the BaseConfigure, which other
 * shared code such as DbCache reads through getInstance. Both getters return null until init runs,
 * so init must come before any such use.
 */
package com.calrerel.common;

import android.content.Context;

import com.calrerel.common.utils.BaseConfigure;

/**
 * Holds what the shared library needs from the app: the application context and the request
 * configuration (base url, common parameters, current city). Set once by init at app start.
 */
public class Common {

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile Common sInstance;

    private Context mContext;
    private BaseConfigure mConfigure;

    public static Common getInstance() {
        if (sInstance == null) {
            synchronized (Common.class) {
                if (sInstance == null) {
                    sInstance = new Common();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, BaseConfigure configure) {
        // The application context is kept instead of the one passed, so an Activity given here is
        // not held for the life of the process.
        mContext = context.getApplicationContext();
        mConfigure = configure;
    }

    public Context getContext() {
        return mContext;
    }

    public BaseConfigure getConfigure() {
        return mConfigure;
    }
}
