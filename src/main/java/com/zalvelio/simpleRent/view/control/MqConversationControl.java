/*
 * Launches MQConversationActivity from the given Context after registering a device token through
 * the MeiQia singleton. A null context makes either method do nothing.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.zalvelio.simpleRent.meiqia.MQGlideImageLoader4;
import com.zalvelio.simpleRent.meiqia.MeiQia;

public class MqConversationControl {
    public static void startMqConversationActivity(Context context) {
        if (context != null) {
            MeiQia.getInstance().registerDeviceToken();
            // Only this entry point passes a new MQGlideImageLoader4 to MQImage.setImageLoader; the flags variant
            // skips this call.
            MQImage.setImageLoader(new MQGlideImageLoader4());
            Intent intent = new Intent(context, MQConversationActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Does the same launch, but first puts the caller's flags on the intent.
     */
    public static void startMqConversationActivityWithFlags(Context context, int flags) {
        if (context != null) {
            MeiQia.getInstance().registerDeviceToken();
            Intent intent = new Intent(context, MQConversationActivity.class);
            // setFlags replaces any flags already on the intent rather than adding to them, so
            // callers must pass every flag they need.
            intent.setFlags(flags);
            context.startActivity(intent);
        }
    }
}
