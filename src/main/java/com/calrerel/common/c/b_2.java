package com.calrerel.common.c;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calrerel.common.utils.ComUtils;

import java.util.Collection;

/**
 * Short names of the ComUtils helpers.
 */
public class b_2 {

    /**
     * Runs on the main thread: at once when already there, otherwise posted.
     */
    public static void a(Runnable runnable) {
        ComUtils.runOnUiThread(runnable);
    }

    /**
     * True when the activity is finishing or destroyed.
     */
    public static boolean a(Activity activity) {
        return ComUtils.isActivityDestroyed(activity);
    }

    /**
     * True for null or empty.
     */
    public static boolean a(Collection<?> list) {
        return ComUtils.isListEmpty(list);
    }

    /**
     * True when index is no position in the list (or the list is null or empty).
     */
    public static boolean a(Collection<?> list, int index) {
        return ComUtils.isIndexOutOfBounds(list, index);
    }

    /**
     * True when index is a position in the list.
     */
    public static boolean b(Collection<?> list, int index) {
        return ComUtils.isIndexOk(list, index);
    }

    /**
     * Tells cb the view's size once it is laid out.
     */
    public static void a(View view, i cb) {
        ComUtils.getViewSize(view, cb);
    }

    /**
     * The manifest meta-data "ProtocolVersion".
     */
    public static String c(Context context) {
        return ComUtils.getProtocolVersion(context);
    }

    public static boolean d(Context context) {
        return ComUtils.isNetworkConnected(context);
    }
}
