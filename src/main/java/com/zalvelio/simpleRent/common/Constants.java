/*
 * Adds app-wide caps on favourite listings and houses, recently browsed listings and background
 * image height to the shared constants base.
 */
package com.zalvelio.simpleRent.common;

public class Constants extends com.calrerel.common.utils.Constants {

    public static final int MAX_FAVORITE_LISTING = 500;

    public static final int MAX_FAVORITE_HOUSE = 500;

    public static final int MAX_RECENTLY_BROWSED_LISTING = 50;

    public static final int BACKGROUND_MAX_IMAGE_HEIGHT = 1000;
}
