package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback (the served package talks to Umeng's
 * servers).
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
