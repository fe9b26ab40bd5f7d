// Stand-in for the Baidu Map SDK's SDKInitializer, for running on the JVM: it records the user's
// privacy consent and whether the map stand-in was initialised. Nothing native needs loading, so
// map views work with or without initialize().
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile boolean agreePrivacy;
    private static volatile boolean initialized;

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }

    public static void initialize(Context context) {
        initialized = context != null;
    }
}
