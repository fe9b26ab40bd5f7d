/*
 * Static forwarders to ComUtils for dp conversion, collection emptiness and running code on the
 * main thread, gathered in one class.
 */
package com.calrerel.common.util;

import android.content.Context;

import com.calrerel.common.utils.ComUtils;

import java.util.Collection;

public class CommonUtils {

    /**
     * dp to whole pixels for the screen's density, e.g. 80 dp at density 3.0 gives 240.
     */
    public static int dpToPx(Context context, float dp) {
        return ComUtils.dip2Pixel(context, dp);
    }

    /**
     * True for null or empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return ComUtils.isListEmpty(collection);
    }

    /**
     * Runs on the main thread: at once when already there, otherwise posted.
     */
    public static void runOnUiThread(Runnable runnable) {
        // A call made on the main thread runs at once, so the runnable may finish before this
        // method returns.
        ComUtils.runOnUiThread(runnable);
    }
}
