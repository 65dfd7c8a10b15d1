package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's result listener (no registry serves the SDK).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
