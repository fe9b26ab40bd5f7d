// Stand-in for the MobPush pass-through message (com.mob.pushsdk.MobPushCustomMessage); the app reads nothing from it.
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
