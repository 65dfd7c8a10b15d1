package com.mivaro.oneplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放器的共享配置
 */
public class PreferencesUtils {

    public static final String PREFERENCES_NAME = "oneplayer_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void setPreferences(Context context, String fileName, String key, String value) {
        context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
