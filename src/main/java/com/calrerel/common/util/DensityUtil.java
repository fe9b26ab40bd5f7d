/*
 * One static dp-to-pixel conversion that forwards to ComUtils.dip2Pixel and gives the same result
 * as CommonUtils.dpToPx.
 */
package com.calrerel.common.util;

import android.content.Context;

import com.calrerel.common.utils.ComUtils;

public class DensityUtil {

    /**
     * dp to whole pixels for the screen's density.
     */
    public static int dp2px(Context context, float dp) {
        return ComUtils.dip2Pixel(context, dp);
    }
}
