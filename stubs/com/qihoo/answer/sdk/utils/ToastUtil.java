package com.qihoo.answer.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the live quiz SDK's toast helper (com.qihoo.answer.sdk.utils). */
public class ToastUtil {

    public static void showShort(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
