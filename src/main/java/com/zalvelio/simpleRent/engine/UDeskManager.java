/*
 * Wraps the Udesk customer service SDK in a lazily created singleton. initSdk sets up the SDK at
 * most once until onTerminate clears isInit, and both init and chat call it, so chat works even if
 * init never ran. Push state lives in two fields: checkPush records the wanted setting in
 * pushWanted and sends it only once registrationId is known. init replays any pending setting when
 * the id arrives.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.core.util.Uuid;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;

import java.util.HashMap;
import java.util.Map;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;
import cn.udesk.db.UdeskDBManager;
import cn.udesk.model.UdeskCommodityItem;

/**
 * 在线咨询（Udesk 客服）：初始化、进入会话（可带房源卡片）、未读消息数和离线推送开关。
 * The customer is identified by the device uuid; a signed-in user's mobile goes along.
 */
public class UDeskManager {
    private static final String UDESK_DOMAIN = "YOUR_UDESK_DOMAIN";
    private static final String UDESK_APP_KEY = "YOUR_UDESK_APP_KEY";
    private static final String UDESK_APP_ID = "YOUR_UDESK_APP_ID";

    /**
     * Customer fields of the default user info (Udesk's UdeskConst.UdeskUserInfo keys).
     */
    private static final String USER_SDK_TOKEN = "sdk_token";
    private static final String USER_CELLPHONE = "cellphone";

    private static UDeskManager instance;

    /**
     * Set by initSdk and cleared by onTerminate; unReadMsgCount checks it so the SDK database is
     * not queried before setup.
     */
    private boolean isInit;
    /**
     * The push registration id; null until init.
     */
    private String registrationId;
    /**
     * Offline pushes wanted (checkPush), applied once the registration id is known.
     */
    private Boolean pushWanted;

    public static synchronized UDeskManager getInstance() {
        if (instance == null) {
            instance = new UDeskManager();
        }
        return instance;
    }

    private Context getContext() {
        return AppContext.getInstance();
    }

    /**
     * The device uuid serves as the customer token, so the same customer identity is used on one
     * device whichever user is signed in.
     */
    private String getSdkToken() {
        return Uuid.getUuid(getContext());
    }

    private void initSdk() {
        if (!isInit) {
            UdeskSDKManager.getInstance().initApiKey(getContext(), UDESK_DOMAIN, UDESK_APP_KEY, UDESK_APP_ID);
            isInit = true;
        }
    }

    /**
     * 初始化，并登记推送注册id（离线消息经推送送达）
     */
    public void init(String regId) {
        initSdk();
        if (!TextUtils.isEmpty(regId)) {
            // An empty id leaves the previous registrationId and any pending push choice
            // untouched.
            registrationId = regId;
            UdeskSDKManager.getInstance().setRegisterId(getContext(), regId);
            if (pushWanted != null) {
                checkPush(pushWanted);
            }
        }
    }

    /**
     * Turns the offline push of chat messages on or off for this device. Before the registration
     * id is known the wish is kept and applied by init.
     */
    public void checkPush(boolean on) {
        pushWanted = on;
        if (registrationId != null) {
            // Each call sends the setting to Udesk again, even when it has not changed.
            UdeskSDKManager.getInstance().setSdkPushStatus(UDESK_DOMAIN, UDESK_APP_KEY, getSdkToken(),
                    on ? UdeskConfig.UdeskPushFlag.ON : UdeskConfig.UdeskPushFlag.OFF,
                    registrationId, UDESK_APP_ID);
        }
    }

    /**
     * 进入在线咨询；item 不为空时在会话中带上该房源
     */
    public void chat(UdeskCommodityItem item) {
        initSdk();
        Map<String, String> info = new HashMap<String, String>();
        info.put(USER_SDK_TOKEN, getSdkToken());
        LoginData loginData = LoginDataService.getLoginData();
        // A mobile is added only for a signed-in user with a non-empty number; otherwise the
        // customer is known by the uuid alone.
        if (loginData != null && !TextUtils.isEmpty(loginData.getMobile())) {
            info.put(USER_CELLPHONE, loginData.getMobile());
        }
        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setDefaultUserInfo(info);
        if (item != null) {
            builder.setCommodity(item);
        }
        UdeskSDKManager.getInstance().entryChat(getContext(), builder.build(), getSdkToken());
    }

    /**
     * 未读消息数；未初始化时为0
     */
    public int unReadMsgCount() {
        if (!isInit) {
            return 0;
        }
        return UdeskDBManager.getInstance().getUnReadMessageCount();
    }

    /**
     * Leaves the chat service when the main screen closes.
     */
    public void onTerminate() {
        if (isInit) {
            // registrationId and pushWanted survive logout, so a later init or checkPush can reuse
            // them.
            UdeskSDKManager.getInstance().logoutUdesk();
            isInit = false;
        }
    }
}
