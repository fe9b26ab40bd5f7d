// Stand-in for the MobPush notification (com.mob.pushsdk.MobPushNotifyMessage): the extras the sender attached.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushNotifyMessage {
    private HashMap<String, String> extrasMap;

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }

    public void setExtrasMap(HashMap<String, String> extrasMap) {
        this.extrasMap = extrasMap;
    }
}
