package com.qihoo.answer.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the live quiz SDK's context holder (com.qihoo.answer.sdk.utils): the application context, which
 * the SDK's base activity records when a quiz page opens.
 */
public class ContextUtils {

    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return appContext;
    }
}
