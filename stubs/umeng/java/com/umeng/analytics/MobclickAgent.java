// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): only the calls the app makes.
// Nothing is sent anywhere; each call is written to the log at debug level so a run can be followed.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * How pages are counted; the app counts them itself with onPageStart/onPageEnd.
     */
    public enum PageMode {
        AUTO, MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        // The mode is only kept and page calls log the same whichever is set, whereas Umeng in
        // AUTO mode counts activity pages itself.
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void reportError(Context context, Throwable error) {
        Log.d(TAG, "error " + error, error);
    }
}
