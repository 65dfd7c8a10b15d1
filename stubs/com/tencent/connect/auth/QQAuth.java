package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ connect SDK's auth session (no registry serves the SDK): there is no QQ
 * here, so no session is ever valid.
 */
public class QQAuth {

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return false;
    }
}
