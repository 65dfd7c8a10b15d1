package com.qihoo.answer.sdk.lightsky.webview.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.answer.sdk.utils.ContextUtils;

/** Stand-in for the live quiz SDK's key/value store of the pages (com.qihoo.answer.sdk.lightsky.webview.storage): shared preferences. */
public class WebStorage {

    private static final String NAME = "answer_sdk_web_storage";

    public static String get(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = ContextUtils.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
