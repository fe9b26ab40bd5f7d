// Stand-in for the Meiqia chat SDK device-token callback (com.meiqia.core.callback.OnRegisterDeviceTokenCallback).
package com.meiqia.core.callback;

public interface OnRegisterDeviceTokenCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
