package com.calrerel.common.c;

import com.calrerel.common.utils.SdkUtils;

/**
 * Short names of the SdkUtils version checks.
 */
public class g {

    public static boolean b() {
        return SdkUtils.hasKitKat();
    }

    public static boolean c() {
        return SdkUtils.hasLollipop();
    }

    public static boolean d() {
        return SdkUtils.hasMashMallow();
    }
}
