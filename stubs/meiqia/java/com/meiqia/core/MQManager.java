// Stand-in for the Meiqia chat client (com.meiqia.core.MQManager): only the calls the app makes.
// No chat service is reached: the device token and the customer info are kept in memory, and the unread
// messages are the ones held here (none arrive in this build, so the list is empty).
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MQManager {
    private static MQManager instance;

    private final List<MQMessage> unreadMessages = new ArrayList<MQMessage>();
    private final Map<String, String> clientInfo = new HashMap<String, String>();
    private String deviceToken;

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void registerDeviceToken(String token, OnRegisterDeviceTokenCallback callback) {
        deviceToken = token;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void getUnreadMessages(OnGetMessageListCallback callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<MQMessage>(unreadMessages));
        }
    }

    public void setClientInfo(Map<String, String> info, OnClientInfoCallback callback) {
        if (info != null) {
            clientInfo.putAll(info);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
