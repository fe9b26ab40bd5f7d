// Stand-in for the Meiqia chat UI set-up (com.meiqia.meiqiasdk.util.MQConfig): only the init call the app makes.
// No chat service is reached: init succeeds with a client id generated once per process.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {
    private static String clientId;

    public static void init(Context context, String appKey, OnInitCallback callback) {
        synchronized (MQConfig.class) {
            if (clientId == null) {
                clientId = UUID.randomUUID().toString();
            }
        }
        if (callback != null) {
            callback.onSuccess(clientId);
        }
    }
}
