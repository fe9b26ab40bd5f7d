// Stand-in for the Tencent XG push client (com.tencent.android.tpush.XGPushManager): only the calls the app makes.
// No push service is reached: registration succeeds at once with a token generated for this device,
// kept in a preference file so later registrations report the same token. A notification style set for a type is
// kept for it; no notification is shown.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xgpush_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final Map<Integer, XGPushNotificationBuilder> builders = new HashMap<Integer, XGPushNotificationBuilder>();

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        if (XGPushConfig.isDebug()) {
            Log.d("XGPushManager", "registered, token " + token);
        }
        if (callback != null) {
            // Called at once on the caller's thread, before registerPush returns, with flag 0; XG
            // calls it later, once its server has answered.
            callback.onSuccess(token, 0);
        }
    }

    public static void setPushNotificationBuilder(Context context, int type, XGPushNotificationBuilder builder) {
        synchronized (builders) {
            builders.put(type, builder);
        }
    }
}
