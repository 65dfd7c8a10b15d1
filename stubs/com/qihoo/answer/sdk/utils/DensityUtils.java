package com.qihoo.answer.sdk.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Stand-in for the live quiz SDK's screen helper (com.qihoo.answer.sdk.utils). */
public class DensityUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
