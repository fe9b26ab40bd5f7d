/*
 * Integer error codes as plain constants: network failures use the 0x1000 range and JSON parse
 * failures the 0x2000 range.
 */
package com.zalvelio.simpleRent.util;

public class Error {
    public static final int ERROR_SUCCESS = 0;

    //网络
    public static final int ERROR_NET_TIMEOUT = 0x1001;
    public static final int ERROR_NET_UNKNOWN_HOST = 0x1002;
    public static final int ERROR_NET_OTHER = 0x1003;

    //解析
    public static final int ERROR_JSON_PARSE = 0x2001;
}
