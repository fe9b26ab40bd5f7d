/*
 * Shared key strings for the listing, title and filter-text parameters, so the code that sets a
 * value and the code that reads it use the same key.
 */
package com.zalvelio.simpleRent.staticValue;

/**
 * 参数
 */
public class ParamValue {

    public static final String listingParam = "listing";
    public static final String titleParam = "title";
    public static final String filterParamText = "filterParamText";
}
