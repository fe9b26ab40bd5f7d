/*
 * Each level method formats its message through the same helper and hands the result to the
 * matching android.util.Log call.
 */
package com.zalvelio.core.util;

import android.util.Log;

/**
 * Thin wrapper of android.util.Log. A message given with arguments is formatted with
 * String.format first, e.g. i(TAG, "size: %d", 3) logs "size: 3".
 */
public class LogUtil {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null)
            return "null";
        // Without arguments the message goes on untouched, so "50%" is logged as is; with
        // arguments, a malformed format makes String.format throw.
        if (args == null || args.length == 0)
            return msg;
        return String.format(msg, args);
    }
}
