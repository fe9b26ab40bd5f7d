/*
 * Formats a double as text with no grouping separators, rounding to two decimals or to a whole
 * number.
 */
package com.zalvelio.simpleRent.util;

import android.text.SpannableStringBuilder;

import java.text.DecimalFormat;

public class StringUtil {
    public static String getDigitText(double value) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        DecimalFormat myformat=new DecimalFormat();
        // With at most two fraction digits and grouping off, 12345.678 gives "12345.68".
        myformat.setMaximumFractionDigits(2);
        myformat.setGroupingSize(0);
        return myformat.format(value);
    }

    public static String getDigitText(double value, int currencyFlag) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        DecimalFormat myformat=new DecimalFormat();
        // Keeps no fraction digits, so 12345.7 gives "12346".
        myformat.setMaximumFractionDigits(0);
        myformat.setGroupingSize(0);
        return myformat.format(value);
    }
}
