/*
 * Same check as the ui package's StatusBarUtil: both forward to SdkUtils.hasKitKat, so they always
 * agree.
 */
package com.calrerel.common.util;

import com.calrerel.common.utils.SdkUtils;

public class StatusBarUtil {

    /**
     * From Android 4.4 on the screens draw under a translucent status bar.
     */
    public static boolean isTranslucentStatusEnabled() {
        return SdkUtils.hasKitKat();
    }
}
