package com.zalvelio.simpleRent.push;

import java.io.Serializable;

/**
 * A push notification handed on in a broadcast (PushHelper.postNotification).
 */
public class XGNotification implements Serializable {
}
