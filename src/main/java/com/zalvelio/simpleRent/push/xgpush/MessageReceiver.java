/*
 * Handles callbacks from the Tencent XG push SDK. Clicked notifications go to a PushHelper with
 * their title, content and custom content. Shown notifications go to the same helper with only
 * their custom content. Text messages only have their custom content parsed as a JSON object, and
 * the registration, tag and unregister callbacks do nothing.
 */
package com.zalvelio.simpleRent.push.xgpush;

import android.content.Context;

import com.zalvelio.simpleRent.push.PushHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = MessageReceiver.class.getSimpleName();

    private boolean clicked = false;

    /**
     * Created on the first click or shown callback and reused after that for this receiver
     * instance.
     */
    private PushHelper helper;

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        if (context == null || message == null)
            return;

        String content = message.getCustomContent();
        // Null or empty custom content is skipped; content that is not a JSON object throws
        // JSONException, which is printed and then ignored.
        if (content != null && content.length() != 0) {
            try {
                JSONObject customJson = new JSONObject(content);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        new StringBuilder("notification click result: ").append(message);

        if (context == null || message == null)
            return;

        if(helper == null)
            helper = new PushHelper();
        // XG's content fills the description slot and its custom content fills the content slot,
        // so PushHelper gets the same three-part shape as from the Xiaomi receiver.
        helper.notificationClicked(context, message.getTitle(), message.getContent(), message.getCustomContent());
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        new StringBuilder("notification showed result").append(message.getCustomContent());

        if (context == null || message == null)
            return;

        if(helper == null)
            helper = new PushHelper();
        // The shown result supplies only custom content here, so title and description are passed
        // as null.
        helper.notificationArrived(context, null, null, message.getCustomContent());
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

}
