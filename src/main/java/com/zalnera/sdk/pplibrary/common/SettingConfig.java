/*
 * Global static flags plus typed readers over the preferences from PreferencesUtils, grouped into
 * nested classes for player, play-string, ad and statistics settings. Each reader returns its
 * default when the context is null and otherwise reads the stored value with that default. A
 * missing key and a null context therefore give the same result. AdInfo is the only group with a
 * writer.
 */
package com.zalnera.sdk.pplibrary.common;

import android.content.Context;

import com.mivaro.oneplayer.utils.PreferencesUtils;

public class SettingConfig {
    public static boolean logOpen =true;            //打开或关闭打印日志
    public static boolean internal = false;
    public static boolean debug = false;//开启debug日志

    /**
     * 当前播放场景，由最后创建的播放桥设置
     */
    public static String sceneId = "";

    /**
     * A null context skips the preferences entirely, e.g. getInt(null, key, 1) returns 1.
     */
    private static int getInt(Context context, String key, int defaultValue) {
        return context == null ? defaultValue : PreferencesUtils.getPreferences(context).getInt(key, defaultValue);
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context == null ? defaultValue : PreferencesUtils.getPreferences(context).getBoolean(key, defaultValue);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return context == null ? defaultValue : PreferencesUtils.getPreferences(context).getString(key, defaultValue);
    }

    /**
     * 播放器内核设置
     */
    public static class PlayerInfo {
        public static final String BASE_PLAYER_TYPE = "setting_base_player_type";
        public static final String VIDEO_DECODE_TYPE = "setting_video_decode_type";
        public static final String SEAMLESS_BITSTREAM_CHANGE = "setting_seamless_bitstream_change";
        public static final String FORCE_HTTP_URL = "setting_force_http_url";

        /**
         * 1 系统播放器，其它为私有播放器
         */
        public static int getBasePlayerType(Context context) {
            // Default 1, the system player.
            return getInt(context, BASE_PLAYER_TYPE, 1);
        }

        /**
         * 0 硬解，其它为软解
         */
        public static int getVideoDecodeType(Context context) {
            // Default 0, hardware decoding.
            return getInt(context, VIDEO_DECODE_TYPE, 0);
        }

        public static boolean getSettingUseseamlessbitstreamchange(Context context) {
            return getBoolean(context, SEAMLESS_BITSTREAM_CHANGE, false);
        }

        public static boolean forceHttpUrl(Context context) {
            return getBoolean(context, FORCE_HTTP_URL, false);
        }
    }

    /**
     * 取播放串的设置
     */
    public static class PlayInfo {
        public static final String DEFAULT_BIT_STREAM = "setting_default_bit_stream";
        public static final String ALLOW_FT = "setting_allow_ft";
        public static final String USE_NEW_PLAY = "setting_use_new_play";
        public static final String OLD_PLAY_HOSTS = "setting_old_play_hosts";

        /**
         * 未选码流时的默认码流，1 高清
         */
        public static int getDefaultBitStream(Context context) {
            // Default 1 when nothing has been stored.
            return getInt(context, DEFAULT_BIT_STREAM, 1);
        }

        public static String getAllowFt(Context context) {
            // Returns "" rather than null when the key is unset.
            return getString(context, ALLOW_FT, "");
        }

        public static boolean getUseNewPlay(Context context) {
            return getBoolean(context, USE_NEW_PLAY, false);
        }

        public static String getOldPlayHosts(Context context) {
            return getString(context, OLD_PLAY_HOSTS, "");
        }
    }

    /**
     * 广告设置
     */
    public static class AdInfo {
        public static final String AD_ENABLED = "setting_ad_enabled";

        public static boolean isAdEnabled(Context context) {
            // Ads are on unless a false value has been stored.
            return getBoolean(context, AD_ENABLED, true);
        }

        public static void setAdEnabled(Context context, boolean enabled) {
            // Needs a non-null context, unlike the readers above. apply updates memory at once and
            // writes to disk in the background.
            PreferencesUtils.getPreferences(context).edit().putBoolean(AD_ENABLED, enabled).apply();
        }
    }

    /**
     * 统计设置
     */
    public static class Static {
        public static final String HEART_BEAT_INTERVAL = "setting_heart_beat_interval";

        /**
         * 心跳间隔，毫秒
         */
        public static long getheartbeatinterval(Context context) {
            // The stored int is widened to long, so values are limited to int range. The default
            // 15000 is 15 seconds.
            return getInt(context, HEART_BEAT_INTERVAL, 15000);
        }
    }
}
