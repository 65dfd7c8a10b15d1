package com.qihoo.answer.sdk.utils;

import android.util.Log;

/** Stand-in for the live quiz SDK's log helper (com.qihoo.answer.sdk.utils): writes to the Android log. */
public class AnswerLogUtils {

    private static final String TAG = "AnswerSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
