package com.albenex.service;

import android.content.Context;

/**
 * NetworkPreferences 的另一个名字：getValue、putValue 即 getString、putString。
 */
public class PreferenceStore extends NetworkPreferences {

    public PreferenceStore(Context context) {
        super(context);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }
}
