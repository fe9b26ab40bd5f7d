// Stand-in for the Udesk chat client (cn.udesk.UdeskSDKManager): only the calls the app's UDeskManager makes.
// No chat service is reached: the keys, the push registration id and the push switch are kept in memory, and
// entering the chat opens the stand-in conversation screen (cn.udesk.activity.UdeskChatActivity).
package cn.udesk;

import android.content.Context;
import android.content.Intent;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static UdeskSDKManager instance;

    private String domain;
    private String appKey;
    private String appId;
    private String registerId;
    private String pushStatus;

    public static synchronized UdeskSDKManager getInstance() {
        if (instance == null) {
            instance = new UdeskSDKManager();
        }
        return instance;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    public void setRegisterId(Context context, String registerId) {
        this.registerId = registerId;
    }

    public void setSdkPushStatus(String domain, String appKey, String sdkToken, String status,
                                 String registrationId, String appId) {
        // Only the status and registration id are kept and the other arguments are ignored,
        // whereas the Udesk client sends them to its service to switch pushes.
        this.pushStatus = status;
        this.registerId = registrationId;
    }

    /**
     * Opens the conversation screen; the commodity card's title, when there is one, is shown under the screen title.
     */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        Intent intent = new Intent(context, UdeskChatActivity.class);
        if (config != null && config.commodity != null) {
            intent.putExtra(UdeskChatActivity.EXTRA_COMMODITY_TITLE, config.commodity.getTitle());
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void logoutUdesk() {
        registerId = null;
        pushStatus = null;
    }
}
