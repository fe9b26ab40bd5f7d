/*
 * Tracks the app's activities through Android lifecycle callbacks and answers the BaseConfigure
 * queries (common HTTP headers, current city id, base URL) by forwarding them to ConfigManager and
 * DomainManager. One shared instance is published through an atomic reference, and its counters
 * only reflect reality once it is registered as the application's lifecycle callback.
 * Started/stopped callbacks keep a running count whose passes through zero flip the foreground
 * flag, while created/destroyed callbacks keep a stack of live activities.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.calrerel.common.Common;
import com.calrerel.common.utils.BaseConfigure;
import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.http.msg.DomainManager;

import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

public class AppManager implements Application.ActivityLifecycleCallbacks, BaseConfigure{
    private static final String TAG = AppManager.class.getSimpleName();

    private static final AtomicReference<AppManager> REFERENCE = new AtomicReference<AppManager>(null);

    /**
     * Lock-free lazy singleton: each caller builds a candidate and tries to install it with
     * compareAndSet; a caller that loses the race calls shotDown on its own candidate and loops,
     * so the next get returns the winner's instance.
     */
    public static final AppManager getInstance() {
        for (;;) {
            AppManager instance = REFERENCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new AppManager();
            if (REFERENCE.compareAndSet(null, instance)) {
                return instance;
            } else {
                //only the first init succeeds
                instance.shotDown();
            }
        }
    }

    //只有第一次init成功，后续init都需要shutdown
    private void shotDown(){
    }

    /**
     * Number of activities started but not yet stopped; only onActivityStarted and
     * onActivityStopped change it, both on the main thread.
     */
    private int     activityStartedCount = 0;
    private volatile boolean isFrontStage = false;
    /**
     * Activities created and not yet destroyed, in creation order.
     */
    private Stack<Activity> activityStack = null;

    public AppManager(){
        activityStack = new Stack<>();
    }

    public static Context getContext(){
        return Common.getInstance().getContext();
    }

    @Override
    public Map<String, String> getHttpCommonHeader() {
        return ConfigManager.getInstance().getCommonHttpParams();
    }

    @Override
    public long getCurrentCityId() {
        return ConfigManager.getInstance().getCurrentCity();
    }

    @Override
    public String getBaseUrl(){
        return  DomainManager.sharedInstance().getBaseURL();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityStack.add(activity);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // A count rather than a flag keeps moving between screens from looking like leaving the
        // app: with A shown, B starts (count 1 to 2) before A stops (2 to 1), so the count never
        // reaches zero.
        if(activityStartedCount==0) {
            //进入前台。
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
        // Only the stop that takes the count from 1 to 0 marks the app as being in the background.
        activityStartedCount--;
        if(activityStartedCount==0) {
            //进入后台
            onEnterBackStage();
        }
    }

    private void onEnterFrontStage(){
        LogUtil.i(TAG, "onActivityStarted onEnterFrontStage");
        isFrontStage = true;
    }
    private void onEnterBackStage(){
        LogUtil.i(TAG, "onActivityStarted onEnterBackStage");
        isFrontStage = false;
    }

    public static boolean isNetworkConnected(){
        return ComUtils.isNetworkConnected(getContext());
    }



    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
