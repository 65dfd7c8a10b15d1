package com.qihoo.answer.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the live quiz SDK's leak helper (com.qihoo.answer.sdk.utils). The fix it names is for the web view
 * of MediaTek builds, which keeps the closing activity; no such web view runs here, so there is nothing to release.
 */
public class LeakUtils {

    public static void fixMTKWebview(Context context) {
    }
}
