package com.zalnera.sdk.base.utils;

import android.content.Context;

/**
 * 下载相关的用户设置
 */
public class ConfigUtil {

    public static final String MOBILE_DOWNLOAD_ENABLED = "mobile_download_enabled";
    public static final String PUSH_DEFAULT = "push_default";

    public static boolean isMobileDownloadEnabled(Context context) {
        return PreferencesUtils.getPreferences(context).getBoolean(MOBILE_DOWNLOAD_ENABLED, false);
    }

    public static void setMobileDownloadEnabled(Context context, boolean enabled) {
        PreferencesUtils.getPreferences(context).edit().putBoolean(MOBILE_DOWNLOAD_ENABLED, enabled).apply();
    }

    /**
     * 下载完成提示的默认开关，未设置时打开
     */
    public static boolean getPushDefault(Context context) {
        return PreferencesUtils.getPreferences(context).getBoolean(PUSH_DEFAULT, true);
    }
}
