package com.qihoo.answer.sdk.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/** Stand-in for the live quiz SDK's compatibility helper (com.qihoo.answer.sdk.utils). */
public class AndroidUtilsCompat {

    @SuppressWarnings("deprecation")
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
