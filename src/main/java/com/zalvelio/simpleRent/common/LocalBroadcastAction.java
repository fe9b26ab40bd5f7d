/*
 * Holds the action name of the local broadcast about a service change.
 */
package com.zalvelio.simpleRent.common;

public class LocalBroadcastAction {
    public static final String ACTION_CHANGE_SERVICE = "action_change_service";
}
