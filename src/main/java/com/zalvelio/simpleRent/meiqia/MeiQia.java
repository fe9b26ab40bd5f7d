/*
 * Wraps the MeiQia customer-chat SDK in a lazily created singleton that tracks whether
 * initialisation succeeded. Every SDK call here is skipped until init's callback has reported
 * success, so init must come first. The unread count is cached: each read returns the cached value
 * and starts a fetch, and a changed count is published on RxBus.
 */
package com.zalvelio.simpleRent.meiqia;

import android.content.Context;

import com.calrerel.common.rxandroid.RxBus;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.push.PushManager;

import java.util.List;
import java.util.Map;

/**
 * 美洽在线咨询：初始化、推送 token 登记、顾客信息和未读消息数。
 * A changed unread count is also sent on RxBus as an Integer, which the consult badges observe.
 */
public class MeiQia {
    private static final String TAG = MeiQia.class.getSimpleName();
    private static final String APP_KEY = "YOUR_MEIQIA_APP_KEY";

    private static MeiQia instance;

    /**
     * Set only when the SDK reports success and never cleared, so a failed init leaves every other
     * method inert.
     */
    private boolean isInit;
    private int unreadMessageCnt;

    public static synchronized MeiQia getInstance() {
        if (instance == null) {
            instance = new MeiQia();
        }
        return instance;
    }

    private Context getContext() {
        return AppContext.getInstance();
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Initialises the SDK; the callback hears the outcome.
     */
    public void init(final OnInitCallback callback) {
        MQConfig.init(getContext(), APP_KEY, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                // Set before forwarding, so the caller's onSuccess can already use the other
                // methods.
                isInit = true;
                if (callback != null) {
                    callback.onSuccess(clientId);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.i(TAG, "init failure: " + message);
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 登记推送 token，离线消息经推送送达
     */
    public void registerDeviceToken() {
        String token = PushManager.getInstance().getPushToken();
        // Skipped when the SDK is not initialised or the push token fails Valid.isStringOk;
        // nothing here retries it later.
        if (isInit && Valid.isStringOk(token)) {
            MQManager.getInstance(getContext()).registerDeviceToken(token, null);
        }
    }

    /**
     * The last known unread count; a fresh count is fetched at the same time.
     */
    public int getUnreadMessageCnt() {
        // Returns before the fetch completes. For example, with a cached 0 and 3 unread messages
        // on the server, it returns 0 now, then sets 3 and sends 3 on RxBus; the next call returns
        // 3.
        if (isInit) {
            MQManager.getInstance(getContext()).getUnreadMessages(new OnGetMessageListCallback() {
                @Override
                public void onSuccess(List<MQMessage> messages) {
                    int count = messages == null ? 0 : messages.size();
                    // Publishing only on change keeps repeated polls from resending the same
                    // count; a null list counts as 0.
                    if (count != unreadMessageCnt) {
                        unreadMessageCnt = count;
                        RxBus.send(count);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
        return unreadMessageCnt;
    }

    /**
     * 顾客信息（城市、大厦、房源等），客服在会话中可见
     */
    public void setCustomInfo(Map<String, String> info, OnClientInfoCallback callback) {
        // Before init the info is dropped and callback is never called.
        if (isInit) {
            MQManager.getInstance(getContext()).setClientInfo(info, callback);
        }
    }
}
