/*
 * Static forwarders to ComUtils for dp-to-pixel conversion and for the activity-alive check, the
 * same check ImageUtils makes before it loads a picture.
 */
package com.calrerel.common.util;

import android.app.Activity;
import android.content.Context;

import com.calrerel.common.utils.ComUtils;

public class UiUtil {

    /**
     * dp to whole pixels for the screen's density.
     */
    public static int dip2px(Context context, float dp) {
        return ComUtils.dip2Pixel(context, dp);
    }

    /**
     * True when the activity is finishing or destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return ComUtils.isActivityDestroyed(activity);
    }
}
