// Stand-in for the Mob SDK entry (com.mob.MobSDK): only the privacy-grant call the app makes.
// The grant is kept; MobPush reports no registration id until it is given.
package com.mob;

public class MobSDK {
    private static volatile boolean policyGranted;

    /**
     * The app passes null for the callback; nothing is called back.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
