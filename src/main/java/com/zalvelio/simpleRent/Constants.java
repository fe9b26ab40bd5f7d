/*
 * Shared constants; a network request result of 0 counts as success.
 */
package com.zalvelio.simpleRent;

public class Constants {

    /**
     * 网络请求结果
     */
    public static final class NetWorkOption {
        public static final int NET_WORK_REQUEST_RESULT_SUCESS = 0;
    }
}
