// Stand-in for the Tencent XG push notification style (com.tencent.android.tpush.XGPushNotificationBuilder):
// the setters the app calls; each keeps its value and returns the builder.
package com.tencent.android.tpush;

public abstract class XGPushNotificationBuilder {
    /**
     * Values are only stored; XG applies them to the notifications it shows, and this stub shows
     * none.
     */
    protected Integer icon;
    protected Integer smallIcon;
    protected int largeIcon;
    protected int defaults;
    protected int flags;

    public XGPushNotificationBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    public XGPushNotificationBuilder setSmallIcon(Integer smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public XGPushNotificationBuilder setNotificationLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public XGPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }
}
