/*
 * Stores and reads string values in one private SharedPreferences file, and starts the underlying
 * user-center manager with the SDK's debug flag.
 */
package com.zendevan;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevan.library1.UserCenter2345Manager;

public class DataUtil {
    /**
     * 保存数据
     * 
     * @param context
     * @param key
     * @param value
     */
    public static void setStringToSharedPre(Context context, String key,
                                            String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getSharePreData already sees the new value.
        SharedPreferences.Editor editor = DataUtil.getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 获取保存的数据
     * 
     * @param context
     * @param key
     * @return
     */
    public static String getSharePreData(Context context, String key) {
        // Returns an empty string, not null, when the key was never saved.
        return DataUtil.getSharedPreferences(context).getString(key, "");
    }

    /**
     * 获取Preference
     * 
     * @param context
     * @return
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Every method here shares the file named user.center, and MODE_PRIVATE keeps it to this
        // app.
        return context.getSharedPreferences("user.center", Context.MODE_PRIVATE);
    }

    /**
     * 初始化 用户中心
     * @param context
     */
    public static void init(Context context) {
        // Passes 30 * 1000L, that is 30000, and reads isDebug at this moment, so setDebug must run
        // before this for the flag to take effect.
        UserCenter2345Manager.getInstance().init(context, 30 * 1000L,UserCenterSDK.getInstance().isDebug());
    }
}
