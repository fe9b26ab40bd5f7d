/*
 * Sets the notification type on the Xiaomi push client by passing the context and type unchanged
 * to MiPushClient.setLocalNotificationType.
 */
package com.zalvelio.simpleRent.push.mipush;

import android.content.Context;

import com.zalvelio.simpleRent.push.PushNotificationType;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushNotificationType extends PushNotificationType {
    private static final String TAG = MiPushNotificationType.class.getSimpleName();

    @Override
    public void setNotificationType(Context context, int type) {
        MiPushClient.setLocalNotificationType(context, type);
    }
}
