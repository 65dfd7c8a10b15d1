package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference files of the statistics module.
 */
public class PreferenceUtil {
    private static final String DEFAULT_NAME = "tj2345_statistics";

    public static SharedPreferences getDefaultPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getDefaultPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
