// Stand-in for the MobPush client (com.mob.pushsdk.MobPush): only the calls the app makes.
// No push service is reached. The registration id is generated once per process (after the privacy grant) and
// handed to every caller; receivers added with addPushReceiver are kept until removePushReceiver, and deliverNotifyMessageOpened hands a
// notification-opened message to each of them, as a tapped notification would.
package com.mob.pushsdk;

import android.content.Context;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new ArrayList<MobPushReceiver>();
    private static final List<MobPushCallback<String>> waitingForId = new ArrayList<MobPushCallback<String>>();
    private static String registrationId;
    private static boolean started;

    /**
     * Starts the client; callers waiting for the registration id hear it now.
     */
    public static void initMobPush() {
        List<MobPushCallback<String>> callbacks;
        synchronized (MobPush.class) {
            if (!MobSDK.isPolicyGranted()) {
                return;
            }
            started = true;
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
            callbacks = new ArrayList<MobPushCallback<String>>(waitingForId);
            waitingForId.clear();
        }
        for (MobPushCallback<String> callback : callbacks) {
            callback.onCallback(registrationId);
        }
    }

    /**
     * The id is given at once when the client is started, else when initMobPush starts it.
     */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        synchronized (MobPush.class) {
            if (!started) {
                waitingForId.add(callback);
                return;
            }
        }
        callback.onCallback(registrationId);
    }

    /**
     * Tags would come back through onTagsCallback; none are set in this stand-in, so nothing comes back.
     */
    public static void getTags() {
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        synchronized (receivers) {
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    /**
     * Delivers a notification the user opened to every receiver added so far.
     */
    public static void deliverNotifyMessageOpened(Context context, MobPushNotifyMessage message) {
        List<MobPushReceiver> copy;
        synchronized (receivers) {
            copy = new ArrayList<MobPushReceiver>(receivers);
        }
        for (MobPushReceiver receiver : copy) {
            receiver.onNotifyMessageOpenedReceive(context, message);
        }
    }
}
