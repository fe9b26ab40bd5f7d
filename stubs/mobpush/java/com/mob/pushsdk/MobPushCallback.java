// Stand-in for the MobPush result callback (com.mob.pushsdk.MobPushCallback).
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T result);
}
