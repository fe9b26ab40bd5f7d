/*
 * Builds display texts from timestamps, and the units differ: getCommonTimeStamp and
 * calculateRemainingDays take seconds, while the rest take milliseconds or a Date. The relative
 * texts compare calendar days through daysBefore and startOfDay, in the device's default time
 * zone. getTimeLengthString and calculateRemainingDays instead count whole 24-hour spans.
 */
package com.zalvelio.simpleRent.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts shown in the app.
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Seconds since the epoch as "yyyy-MM-dd HH:mm", e.g. for orders and comments.
     */
    public static String getCommonTimeStamp(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * When a listing or house was updated (milliseconds): "今天", "昨天", "N天前" within 30 days,
     * else the date.
     */
    public static String getHouseUpdateTimeString(long millis) {
        long days = daysBefore(millis);
        // A time later than today also gives days <= 0 and reads "今天". Because whole calendar days
        // are compared, 23:00 yesterday already reads "昨天" at 01:00 today.
        if (days <= 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (days < 30) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Group title of the browsing history: "今天", "昨天", else the date. Equal for two times of the
     * same day.
     */
    public static String getBrowerTimeStampString(Date date) {
        long days = daysBefore(date.getTime());
        // Unlike getHouseUpdateTimeString, a future date gives a negative count here and falls
        // through to the date text.
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * How long ago the time (milliseconds) was, in whole years, months or days: "3年", "5个月",
     * "12天".
     */
    public static String getTimeLengthString(long millis) {
        // Counts full 24-hour spans: 400 days gives "1年", 45 days gives "1个月", and a future time
        // gives "0天".
        long days = (System.currentTimeMillis() - millis) / DAY_MILLIS;
        if (days < 0) {
            days = 0;
        }
        if (days >= 365) {
            return days / 365 + "年";
        } else if (days >= 30) {
            return days / 30 + "个月";
        }
        return days + "天";
    }

    /**
     * Whole days left until the end time (seconds); 0 or less once fewer than 24 hours remain.
     */
    public static long calculateRemainingDays(long endSeconds) {
        // Integer division truncates toward zero: 36 hours left gives 1, 20 hours left gives 0,
        // and 30 hours past gives -1.
        return (endSeconds * 1000 - System.currentTimeMillis()) / DAY_MILLIS;
    }

    /**
     * A play time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(int millis) {
        // Example: 3725000 ms is 3725 s and shows as "1:02:05"; 65000 ms shows "01:05"; a negative
        // value shows "00:00".
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * Calendar days between the time and today; 0 for today, 1 for yesterday.
     */
    private static long daysBefore(long millis) {
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes, which plain division
        // would miscount.
        return Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(millis)) / (double) DAY_MILLIS);
    }

    private static long startOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
