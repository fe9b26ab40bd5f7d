/*
 * Two names for the same digest. Both forward to ComUtils.getMd5Hex, so they return identical text
 * for the same input.
 */
package com.calrerel.common.utils;

/**
 * MD5 as 32 lower-case hex digits, e.g. "abc" gives 900150983cd24fb0d6963f7d28e17f72.
 */
public class Md5 {

    public static String encode(String input) {
        return ComUtils.getMd5Hex(input);
    }

    public static String getMd5(String input) {
        return ComUtils.getMd5Hex(input);
    }
}
