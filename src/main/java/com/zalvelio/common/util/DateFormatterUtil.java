/*
 * Turns a server time in seconds into a date string.
 */
package com.zalvelio.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatterUtil {

    /**
     * A server time in seconds as a day, e.g. 1718409600 gives "2024-06-15" (device time zone).
     */
    public static String timeStringStyle5(long seconds) {
        // A new formatter per call, since SimpleDateFormat instances are not safe to share between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(new Date(seconds * 1000L));
    }
}
