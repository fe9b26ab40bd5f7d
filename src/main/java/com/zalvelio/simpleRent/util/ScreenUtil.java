/*
 * Finds the activity behind a context and reads the display cutout of its window, reporting how
 * many pixels the top cutout takes; hasNotchScreen only tests that height for being positive.
 */
package com.zalvelio.simpleRent.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏适配
 */
public class ScreenUtil {

    /**
     * True when the screen of the context's activity has a cutout at the top.
     */
    public static boolean hasNotchScreen(Context context) {
        return getNotchHeight(context) > 0;
    }

    /**
     * Height in pixels of the top cutout; 0 without one or before Android P.
     */
    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        // Root insets are null until the decor view is attached to a window, so an early call,
        // such as one in onCreate, reports 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested ContextWrappers until an Activity turns up; an application or service
        // context ends the loop with null, which yields 0.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
