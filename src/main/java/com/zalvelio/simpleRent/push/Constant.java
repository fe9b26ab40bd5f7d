/*
 * Shared constants for push setup: the preference file name and keys used by PushTokenRegister,
 * the push channel types that PushManager records, notification type codes, the app credentials
 * passed to MiPushClient.registerPush, and notification default flags.
 */
package com.zalvelio.simpleRent.push;

public class Constant {
	public static final String PUSH_PREFERENCE_NAME ="application_push_preference_name";
	public static final String PUSH_PREFERENCE_TOKEN_REGISTER ="push_preference_token_register";
	public static final String PUSH_PREFERENCE_TOKEN ="push_preference_token";
	public static final String PUSH_PREFERENCE_TOKEN_TYPE ="push_preference_token_type";
	/**
	 * -1 marks that no channel is chosen; PushManager treats any negative type as unset and
	 * reloads it.
	 */
	public static final int TYPE_INVALID = -1;
	public static final int TYPE_XGPUSH = 0;
	public static final int TYPE_MIPUSH = 1;
	public static final int NOTIFICATION_TYPE_INVALID = -1;
	public static final int NOTIFICATION_TYPE_INFORM = 0;
	public static final int NOTIFICATION_TYPE_ORDER_CHANGE = 1;
	public static final int NOTIFICATION_TYPE_NEW_AUCTION = 2;
	public static final int NOTIFICATION_TYPE_NEW_AUCTION_SUCCEED = 201;
	public static final int NOTIFICATION_TYPE_NEW_AUCTION_FAILED = 202;

	public static final String MIPUSH_ID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_KEY = "YOUR_MIPUSH_APP_KEY";

	/**
	 * These are bit flags: 1, 2 and 4 combine with OR, and -1 has every bit set so it covers all
	 * of them.
	 */
	public final static int MIPUSH_DEFAULT_ALL = -1;
	public final static int MIPUSH_DEFAULT_SOUND = 1;
	public final static int MIPUSH_DEFAULT_VIBRATE = 1 << 1;
	public final static int MIPUSH_DEFAULT_LIGHTS = 1 << 2;
}
