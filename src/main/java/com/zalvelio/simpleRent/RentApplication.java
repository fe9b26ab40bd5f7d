/*
 * Forwards the application lifecycle callbacks (attachBaseContext, onCreate, onTrimMemory,
 * onTerminate) to the AppProxy singleton, and clears or trims Glide's memory caches under memory
 * pressure. On Android P and later, every process other than the main one gets its own WebView
 * data directory suffix.
 */
package com.zalvelio.simpleRent;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.zalvelio.core.util.LogUtil;

public class RentApplication extends AppContext {
    public static final String TAG = RentApplication.class.getSimpleName();
    public static final String PROCESSNAME = "com.zalvelio.simpleRent";

    @Override
    public void onCreate() {
        super.onCreate();
        // Delegates app-wide setup to AppProxy, which already received the base context in
        // attachBaseContext, since that runs before onCreate.
        AppProxy.getInstance().onCreate(this);
        initWebView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.d(TAG, "onTrimMemory level: " + level);
        super.onTrimMemory(level);
        // Trims Glide's caches according to the system's level before passing the same level on to
        // AppProxy.
        Glide.get(this).trimMemory(level);
        AppProxy.getInstance().onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppProxy.getInstance().onTerminate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppProxy.getInstance().attachBaseContext(base, this);
    }

    private void initWebView() {
        // Application.getProcessName and the per-process WebView data directory rule both exist
        // only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!PROCESSNAME.equals(processName)) {//判断不等于默认进程名称
                // WebView does not allow processes to share one data directory, so each other
                // process gets its own name as a suffix. This must happen before that process
                // creates any WebView.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
