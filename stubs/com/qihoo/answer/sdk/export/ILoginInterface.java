package com.qihoo.answer.sdk.export;

import android.content.Context;

/** Stand-in for the live quiz SDK's host login hook (com.qihoo.answer.sdk.export): true when the host handles the login. */
public interface ILoginInterface {
    boolean doLogin(Context context, ILoginResultInterface callback);
}
