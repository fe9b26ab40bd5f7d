/*
 * Builds one notification style and registers it with XG push under the given type. The style uses
 * the logo for the icon, small icon and large icon, the default vibration, and flags that cancel
 * the notification on tap and show the lights.
 */
package com.zalvelio.simpleRent.push.xgpush;

import android.app.Notification;
import android.content.Context;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.push.PushNotificationType;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;

public class XgPushNotificationType extends PushNotificationType {

    private static final String TAG = XgPushNotificationType.class.getSimpleName();

    @Override
    public void setNotificationType(Context context, int type) {

        // 构建通知样式：图标、振动、点击后自动取消并显示指示灯
        XGBasicPushNotificationBuilder style = (XGBasicPushNotificationBuilder) new XGBasicPushNotificationBuilder()
                .setIcon(R.drawable.logo)
                .setSmallIcon(R.drawable.logo)
                .setNotificationLargeIcon(R.drawable.logo)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setFlags(Notification.FLAG_AUTO_CANCEL |
                        Notification.FLAG_SHOW_LIGHTS);
        // Registers the style for this context under the given type number.
        XGPushManager.setPushNotificationBuilder(context, type, style);
    }
}
