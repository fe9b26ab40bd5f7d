/*
 * Abstract base whose subclasses apply an int notification type using a given Context.
 */
package com.zalvelio.simpleRent.push;

import android.content.Context;

public abstract class PushNotificationType {
    private static final String TAG = PushNotificationType.class.getSimpleName();
    public abstract void setNotificationType(Context context, int type);
}
