/*
 * Checks numbers and phone numbers against fixed patterns and formats numbers for display; each
 * check returns false for null and must match the whole string.
 */
package com.zalvelio.common.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * An optional minus, digits, then an optional dot and digits; "1.", ".5" and "+1" do not
     * match.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
    // 11 digits starting with 1, e.g. 13812345678
    private static final Pattern CELL_PHONE = Pattern.compile("1[0-9]{10}");
    // a fixed line with area code, e.g. 021-61234567 or 01061234567
    private static final Pattern FIXED_PHONE = Pattern.compile("0[0-9]{2,3}-?[0-9]{7,8}");

    /**
     * True for a plain decimal number such as "20", "0.0" or "-3"; false for null or other text.
     */
    public static boolean isNumeric(String str) {
        if (str == null)
            return false;
        return NUMERIC.matcher(str).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidCellPhoneNumber(String phone) {
        if (phone == null)
            return false;
        return CELL_PHONE.matcher(phone).matches();
    }

    /**
     * A mobile number, or a fixed line with its area code.
     */
    public static boolean isValidPhoneNumber(String phone) {
        if (phone == null)
            return false;
        return isValidCellPhoneNumber(phone) || FIXED_PHONE.matcher(phone).matches();
    }

    /**
     * At most two decimals and no grouping, so 12345.678 gives "12345.68" and 120.0 gives "120".
     */
    public static String formatDigit(double value) {
        return formatDigit(value, 2);
    }

    /**
     * At most maxFractionDigits decimals and no grouping; trailing zeros are dropped.
     */
    public static String formatDigit(double value, int maxFractionDigits) {
        // Uses the default locale's symbols and half-even rounding, so 0.125 gives "0.12" and the
        // decimal mark can differ by locale.
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setGroupingUsed(false);
        return format.format(value);
    }

    /**
     * Masks the middle four digits of an 11-digit number: 13812345678 gives 138****5678.
     * Other text comes back unchanged, null as "".
     */
    public static String hidePhone(String phone) {
        if (phone == null)
            return "";
        if (phone.length() != 11)
            return phone;
        // Any 11-character text is masked, digits or not; characters 3 to 6 become the stars.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
