package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (a service not rebuilt here): the result listener of share and
 * sign-in.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
