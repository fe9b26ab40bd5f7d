/*
 * Each check compares the running Build.VERSION.SDK_INT with a platform version code, so it is
 * true on that release and every later one. For example, on API 21 hasLollipop and hasKitKat are
 * both true and hasMashMallow is false.
 */
package com.calrerel.common.utils;

import android.os.Build;

/**
 * Whether the device runs at least the named Android version.
 */
public class SdkUtils {

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMashMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
