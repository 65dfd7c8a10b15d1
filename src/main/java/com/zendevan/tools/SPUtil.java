/*
 * Stores and reads string values in a private preferences file named "user.center", with helpers
 * for the image-token key. Every accessor fetches the preferences through getSharedPreferences,
 * which returns null if the Context lookup throws.
 */
package com.zendevan.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    public static String IMG_TOKEN = "image_token";
    public static String SHOW_GUIDE = "login_sdk_is_show_guide";

    public static void setStringToSharedPre(Context context, String key, String value) {
        // Each call fetches the preferences again; a null result makes the write return without
        // saving anything.
        if (getSharedPreferences(context) == null) {
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString(key, value);
        // apply() updates memory at once and writes to disk in the background, so no success
        // result is reported.
        edit.apply();
    }

    public static String getSharePreData(Context context, String key) {
        // Unavailable preferences and an absent key both yield an empty string.
        if (getSharedPreferences(context) == null) {
            return "";
        }
        return getSharedPreferences(context).getString(key, "");
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = context.getSharedPreferences("user.center", Context.MODE_PRIVATE);
        } catch (Exception e) {
            // The exception is printed and swallowed, leaving the result null.
            e.printStackTrace();

        }
        return sharedPreferences;
    }

    public static String getImgCodeToken(Context context) {
        return getSharedPreferences(context).getString(IMG_TOKEN, "");
    }

    public static void setImgCodeToken(Context context, String tokenStr) {
        getSharedPreferences(context).edit().putString(IMG_TOKEN, tokenStr).apply();
    }

}
