// Stand-in for the Xiaomi push receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver): the callbacks the app's
// receiver overrides. A command result broadcast by MiPushClient reaches onCommandResult, and a "register" result
// also onReceiveRegisterResult; messages are delivered by calling the callbacks directly.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())
                || !intent.hasExtra(MiPushCommandMessage.EXTRA_COMMAND)) {
            return;
        }
        MiPushCommandMessage message = MiPushCommandMessage.readFrom(intent);
        onCommandResult(context, message);
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            onReceiveRegisterResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
