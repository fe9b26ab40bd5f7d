/*
 * Detects vendor ROMs: EMUI through a system property read by reflection, Flyme through the build
 * display string.
 */
package com.zalvelio.core.util.device;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * Huawei's EMUI sets the system property ro.build.version.emui.
     */
    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * Meizu's Flyme names itself in the build display id, e.g. "Flyme 6.3.0.0A".
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static String getSystemProperty(String key) {
        // SystemProperties is hidden from apps, so it is reached by reflection; any failure gives
        // null, which isEMUI reads as not EMUI, as it does an empty value.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
