/*
 * Tracks the app's open activities and whether it is in the foreground, and answers the common
 * library's configuration queries. It registers as an activity lifecycle callback: created
 * activities are pushed onto activityStack and destroyed ones are removed. A started-activity
 * counter flips isFrontStage when it crosses zero. The base URL, city id and common HTTP headers
 * are taken from URLManager and ConfigManager. Android delivers lifecycle callbacks on the main
 * thread, which the unsynchronized counter and stack depend on.
 */
package com.zalvelio.simpleRent.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.calrerel.common.Common;
import com.calrerel.common.utils.BaseConfigure;
import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.util.LogUtil;

import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 应用程序管理类，用于保存和管理所有打开的activity
 *
 */
public class AppManager implements BaseConfigure, Application.ActivityLifecycleCallbacks {

    public final static String TAG = AppManager.class.getSimpleName();
    public final static AtomicReference<AppManager> REFERENCE = new AtomicReference<>(null);
    
    public static Context getContext() {
        return Common.getInstance().getContext();
    }

    /**
     * Lock-free lazy singleton: the loop returns any published instance. If two threads race, the
     * one whose compareAndSet fails passes its own object to shotDown and returns the winner on
     * the next pass.
     */
    public static final AppManager getInstance() {
        for(;;) {
            AppManager current = REFERENCE.get();
            if (current != null) {
                return current;
            }
            current = new AppManager();
            if (REFERENCE.compareAndSet(null, current)) {
                return current;
            } else {
                current.shotDown();
            }
        }
    }
    
    public static boolean isNetworkConnected() {
        return ComUtils.isNetworkConnected(getContext());
    }

    /**
     * Counts activities between onActivityStarted and onActivityStopped. A move from 0 to 1 means
     * the app came to the foreground, and 1 to 0 means it went to the background. Example: A
     * starts (1), B starts (2), A stops (1), so the app stays in the foreground.
     */
    public int activityStartedCount = 0;

    /**
     * 是否在前台
     */
    public volatile boolean isFrontStage = false;

    /**
     * 当前进入后台调用
     */
    private void onEnterBackStage() {
        LogUtil.i(TAG, "onActivityStarted onEnterBackStage");
        this.isFrontStage = false;
    }

    /**
     * 当前进入前台调用
     */
    private void onEnterFrontStage() {
        LogUtil.i(TAG, "onActivityStarted onEnterFrontStage");
        this.isFrontStage = true;
    }
    
    /**
     * Holds created activities in creation order; entries are removed by identity when destroyed.
     */
    public Stack<Activity> activityStack = new Stack<>();
    
    private void shotDown() {}

    /**
     * 获取基本的url
     */
    @Override
    public String getBaseUrl() {
        return URLManager.sharedInstance().getBaseURL();
    }

    @Override
    public long getCurrentCityId() {
        return ConfigManager.getInstance().getCurrentCity();
    }

    /**
     * 获取网络请求的公共头信息
     * */
    @Override
    public Map<String, String> getHttpCommonHeader() {
        return ConfigManager.getInstance().getCommonHttpParams();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityStartedCount == 0) {
            // 从后台回到前台
            onEnterFrontStage();
        }
        activityStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrementing before the test makes the last stopped activity, going from 1 to 0, trigger
        // the background transition.
        activityStartedCount--;
        if (activityStartedCount == 0) {
            // 进入后台
            onEnterBackStage();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
