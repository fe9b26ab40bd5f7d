/*
 * Forwards a message to LogUtil at info level; note the message comes before the tag.
 */
package com.zalvelio.simpleRent.util;

import com.zalvelio.core.util.LogUtil;

public class Logger {

    /**
     * Logs the message under the given tag, e.g. the calling class name.
     */
    public static void log(String msg, String tag) {
        LogUtil.i(tag, msg);
    }
}
