// Stand-in for the Tencent QQ open SDK result listener (com.tencent.tauth.IUiListener).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
