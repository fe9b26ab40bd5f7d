/*
 * Gives out random version 4 UUID strings in their standard 36-character text form.
 */
package com.zalvelio.control;

import java.util.UUID;

public class CommonUtil {

    /**
     * A fresh random id on every call, used to tell the latest request from older ones.
     */
    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }
}
