// Stand-in for the Tencent QQ open SDK entry (com.tencent.tauth.Tencent): only the share calls the app makes.
// There is no QQ app or QQ service in this build, so a share is not made and the listener hears an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Unlike the real SDK, which uses the context and hands the share to QQ, createInstance ignores
 * the context here, and each share call shares nothing and only reports an error with code -1 to a
 * non-null listener.
 */
public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "QQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "Qzone");
    }

    private void notAvailable(IUiListener listener, String target) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "share to " + target + " is not available",
                    "app id " + appId));
        }
    }
}
