package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名取共享配置
 */
public class SharedPreferencesUtils {

    private final SharedPreferences mPreferences;

    private SharedPreferencesUtils(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static SharedPreferencesUtils getInstance(Context context, String name) {
        return new SharedPreferencesUtils(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor getEditor() {
        return mPreferences.edit();
    }
}
