// Stand-in for the Umeng common SDK set-up (com.umeng.commonsdk.UMConfigure): only the call the app makes.
// There is no Umeng service here, so set-up is only logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        // Umeng's init starts its SDK; here only the device type is logged and pushSecret is
        // ignored.
        Log.d("UMConfigure", "init device type " + deviceType);
    }
}
