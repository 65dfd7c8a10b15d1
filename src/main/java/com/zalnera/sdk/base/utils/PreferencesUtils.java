package com.zalnera.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的共享配置
 */
public class PreferencesUtils {

    public static final String PREFERENCES_NAME = "pptv_sdk_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
