// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient): only the calls the app makes.
// No push service is reached: registration succeeds with a registration id generated for this device (kept in a
// preference file) and the "register" result is broadcast to the app's PushMessageReceiver, as the service would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_NOTIFICATION_TYPE = "notification_type";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(regId);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        new MiPushCommandMessage(COMMAND_REGISTER, 0, arguments).writeTo(intent);
        context.sendBroadcast(intent);
    }

    /**
     * Keeps how notifications alert (sound, vibration, lights) for this device.
     */
    public static void setLocalNotificationType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_NOTIFICATION_TYPE, type).apply();
    }
}
