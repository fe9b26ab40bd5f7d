/*
 * Holds shared constants; currently only the common cache database name.
 */
package com.calrerel.common.utils;

public class Constants {

    public static final String DB_COMMON_CACHE = "com.calrerel.cache.db";

}
