package com.albenex.util;

import android.content.Context;

/**
 * SharedPrefsUtil 的另一个名字：读写方法沿用 SharedPrefsUtil，这里只补上调用方用到的别名。
 */
public class PreferenceUtil extends SharedPrefsUtil {
    // 用户等级提升，"我的"页面显示等级更新
    public static final String KEY_LEVEL_UP = YS_OWN_SHOW_LEVEL_UPDATE;
    // 启动天数
    public static final String dayKey = KEY_DAY_COUNT;
    public static final String KEY_FIRST_BUY = "key_first_buy";
    public static final String KEY_TIP_SHOWN = "key_tip_shown";

    /**
     * 默认为 true
     */
    public static boolean getBoolean(Context context, String name) {
        return getBooleanDefaultTrue(context, name);
    }

    public static void put(Context context, String name, long value) {
        putLong(context, name, value);
    }

    public static long getLong(Context context, String prefsName, String name, long def) {
        return getLongNamed(context, prefsName, name, def);
    }

    public static void putLong(Context context, String prefsName, String name, long value) {
        putLongNamed(context, prefsName, name, value);
    }

    public static Object readObject(Context context, String name) {
        return getObject(context, name);
    }

    public static void saveObject(Context context, String name, Object object) {
        putObject(context, name, object);
    }

    /**
     * 非 wifi 网络下是否允许播放，与移动网络下载同一开关
     */
    public static boolean isMobilePlayAllowed(Context context) {
        return isOpenMobileDownload(context);
    }
}
