/*
 * Prefixes a name with the app's package name and a dot, giving extra keys unique to this app.
 */
package com.zalvelio.control;

import android.content.Context;

public class ViewHelper {

    /**
     * An extra key made unique to this app, e.g. "com.zalvelio.simpleRent.photo_array".
     */
    public static String getParcelableExtraName(Context context, String name) {
        return context.getPackageName() + "." + name;
    }
}
