/*
 * Tests whole strings against one precompiled decimal pattern.
 */
package com.zalvelio.core.util;

import java.util.regex.Pattern;

public class RegUtil {

    /**
     * An optional minus, then digits, then an optional dot with digits after it: "+1", ".5", "1."
     * and "1e3" all fail.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

    /**
     * True for a plain decimal number such as "20", "0.0" or "-3"; false for null, empty text
     * or anything else ("2个月", "面议").
     */
    public static boolean isNumeric(String str) {
        if (str == null)
            return false;
        return NUMERIC.matcher(str).matches();
    }
}
