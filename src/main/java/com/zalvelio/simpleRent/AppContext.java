/*
 * Application whose instance is published in a static field, so code without a Context, such as
 * BookManager, can reach it. getAppMgr creates each manager class once by reflection and caches it
 * under that class. trimAppMgrs passes memory-trim levels to every manager created so far.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's Application base. It keeps the single instance, the activity in the foreground and the
 * AppMgrBase managers, each created on first use.
 */
public class AppContext extends Application {
    private static AppContext instance;

    private final HashMap<Class<?>, AppMgrBase> appMgrs = new HashMap<>();

    private WeakReference<Activity> currentActivity;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early so managers made while the application attaches can reach it.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set again here; it is the same object already stored in attachBaseContext.
        instance = this;
    }

    /**
     * 获取管理类实例，第一次调用时创建
     */
    public <T extends AppMgrBase> T getAppMgr(Class<T> clazz) {
        synchronized (appMgrs) {
            AppMgrBase mgr = appMgrs.get(clazz);
            if (mgr == null) {
                try {
                    // newInstance needs an accessible no-argument constructor. Any failure becomes
                    // an IllegalStateException naming the class, and nothing is cached, so the
                    // next call tries again.
                    mgr = clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + clazz.getName(), e);
                }
                appMgrs.put(clazz, mgr);
            }
            return clazz.cast(mgr);
        }
    }

    /**
     * 内存不足时通知已创建的管理类
     */
    void trimAppMgrs(int level) {
        List<AppMgrBase> mgrs;
        synchronized (appMgrs) {
            // Copied under the lock and notified outside it, so a manager created by another
            // thread during the loop does not disturb the iteration.
            mgrs = new ArrayList<>(appMgrs.values());
        }
        for (AppMgrBase mgr : mgrs) {
            mgr.onTrimMemory(level);
        }
    }

    public void setCurrentActivity(Activity activity) {
        // Held weakly so this reference does not keep a destroyed screen alive.
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Clears the current activity only when it is the given one, so a screen that pauses after the
     * next one resumed does not wipe the newer entry.
     */
    public void clearCurrentActivity(Activity activity) {
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }
}
