/*
 * getAppCore returns whatever AppContext.getInstance holds, so it is null before the application
 * attaches. onTrimMemory does nothing unless overridden.
 */
package com.zalvelio.simpleRent;

/**
 * Base of the app-wide managers. Each manager is made once by AppContext.getAppMgr and reaches the
 * application through getAppCore().
 */
public class AppMgrBase {

    public static AppContext getAppCore() {
        return AppContext.getInstance();
    }

    /**
     * 内存不足时调用
     */
    public void onTrimMemory(int level) {
    }
}
