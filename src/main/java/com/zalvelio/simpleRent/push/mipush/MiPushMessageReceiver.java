/*
 * Handles callbacks from the Xiaomi push SDK. When a notification arrives or is clicked, its
 * title, description and content go to a PushHelper that is created on first use and then kept. A
 * successful register command stores the first command argument as the push token through the
 * PushManager singleton. Pass-through messages and other command results are not forwarded
 * anywhere.
 */
package com.zalvelio.simpleRent.push.mipush;

import android.content.Context;

import com.zalvelio.simpleRent.push.PushHelper;
import com.zalvelio.simpleRent.push.PushManager;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = MiPushMessageReceiver.class.getSimpleName();

    /**
     * Created lazily by the arrival and click callbacks and reused for later callbacks on the same
     * receiver instance.
     */
    private PushHelper helper;
    /**
     * 用来接收服务器向客户端发送的透传消息。透传消息即不会出现通知栏的消息，具体处理由客户端程序决定。
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        new StringBuilder("receive pass through message: ").append(message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        new StringBuilder("notification message clicked message: ").append(message.toString());
        new StringBuilder("notification click result: ").append(message);

        // Returns without forwarding when either context or message is null.
        if (context == null || message == null)
            return;

        if(helper == null)
            helper = new PushHelper();
        // Arguments go in the order title, description, content, the same slots the XG receiver
        // fills for clicks.
        helper.notificationClicked(context, message.getTitle(), message.getDescription(), message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        new StringBuilder("notification message arrived message: ").append(message.toString());

        if (context == null || message == null)
            return;

        if(helper == null)
            helper = new PushHelper();

        // Uses the same helper and argument order as the click path, but calls notificationArrived
        // instead.
        helper.notificationArrived(context, message.getTitle(), message.getDescription(), message.getContent());
    }

    /**
     * 用来接收客户端向服务器发送命令消息后返回的响应。
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        new StringBuilder("command result message: ").append(message.toString());

    }

    /**
     * 用来接收客户端向服务器发送注册命令消息后返回的响应。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        new StringBuilder("receive register result message: ").append(message.toString());
        String command = message.getCommand();
        long resultCode = message.getResultCode();
        // Only a "register" command with result code 0 counts as success; any other command or a
        // non-zero code leaves the stored token unchanged.
        if ("register".equals(command) && resultCode == 0) {
            //注册成功
            List<String> arguments = message.getCommandArguments();
            // Takes only the first argument: ["abc", "x"] gives "abc", while a null or empty list
            // gives null.
            String registId = arguments != null && arguments.size() > 0 ?
                    arguments.get(0) : null;
            // Passes the fixed value 1 with the id, and a null id is passed through as it is.
            PushManager.getInstance().setPushToken(1, registId);
        }
    }
}
