/*
 * Holds the app's own permission names used by push components, grouped in a nested permission
 * class. Each value is the package name followed by ".permission." and a suffix.
 */
package com.zalvelio.simpleRent;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.zalvelio.simpleRent.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.zalvelio.simpleRent.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER = "com.zalvelio.simpleRent.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.zalvelio.simpleRent.permission.PUSH_WRITE_PROVIDER";
    }
}
