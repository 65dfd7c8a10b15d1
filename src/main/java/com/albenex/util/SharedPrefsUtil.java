/*
 * Wraps Android SharedPreferences for app-wide settings, keyed by the constant names declared
 * here. getBooleanFromNamedPrefs, putBooleanNamed, putLongNamed and getLongNamed use a file chosen
 * by name. Every other method uses the default file named after the app package, so the two groups
 * never see each other's values. Every write except putBooleanAsync uses commit, which blocks
 * until the value is saved; putBooleanAsync uses apply. getObject and putObject store
 * Java-serialized objects as Base64 text under one key. Only putInt, getInt, putLong, getLong,
 * putBooleanAsync, getBooleanSafe and getLongNamed check for a null context.
 */
package com.albenex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefsUtil {

    public static String KEY_COPYRIGHT = "key_copyright";
    public static String KEY_SPLASH_INFO = "key_splash_info";
    public static String KEY_SPLASH_COUNT = "key_splash_count";
    public static String KEY_DAY_COUNT = "key_day_count";
    public static String KEY_MAIN_ACTIVE_NAME = "key_main_active_name";

    public static final String KEY_HOTFIX_DEBUG = "key_hotfix_debug";

    public static final String KEY_DETAIL_PORTRAIT_GUIDE = "key_detail_portrait_guide";
    public static final String KEY_DETAIL_LANDSCAPE_GUIDE = "key_detail_landspace_guide";

    public static final String KEY_HEADLINE_REFRESH_TIME = "key_headline_refresh_time";
    public static final String KEY_HEADLINE_NAME_PREFIX = "key_headline_name_";
    public static final String KEY_HEADLINE_GUIDE = "key_headline_guide";

    /**
     * Package-private, so it is reachable only from classes in this package.
     */
    static final String KEY_COOKIE_UPDATE_TIME = "key_cookie_update_time";

    public static final String KEY_OWN_RED = "key_own_red";
    /**
     * 统计视频播放时长
     */
    public static final String KEY_VIDEO_REAL_PLAY_TIME = "key_video_real_play_time";
    /**
     * 开始播放视频时的流量数值
     */
    public static final String KEY_VIDEO_START_PLAY_NET_DATA = "key_video_start_play_net_data";
    /**
     * 上次暂停时的流量数值
     */
    public static final String KEY_VIDEO_PAUSE_PLAY_NET_DATA = "key_video_pause_play_net_data";
    public static final String KEY_VIDEO_PLAY_TIME = "key_video_play_time";

    // 隐私提示
    public static final String KEY_AGREE_PRIVACY_TIPS = "key_agree_privacy_tips";
    public static final String KEY_SHOW_PRIVACY_TIPS = "key_show_privacy_tips";

    /* 支持4g、wifi切换的标记 */
    private static String SUPPORT_MOBILE_DOWNLOAD = "surport_mobile_download";
    /**
     * Both private keys are read and written only through the four mobile-download methods below.
     * Both read as false until set.
     */
    private static String OPEN_MOBILE_DOWNLOAD = "open_mobile_download";

    public static final String KEY_SERVER_VERSION = "key_server_version";
    public static final String KEY_SERVER_VERSION_REMIND_COUNTS = "key_server_version_remind_counts";// 版本提醒次数记录

    public static final String FILTER_APP_REC = "filterAppRec";


    /**
     * 从金币商城带过来KEY值
     */
    static final String FILTER_COIN_MARKET = "filtercoinMarkt";

    public static final String INIT_DATA = "initData";

    /**
     * 服务端下发的来源路由配置KEY值
     */
    public static final String SHORT_VIDEO_SOURCE = "shortVideoSource";
    public static final String LONG_VIDEO_SOURCE = "longVideoSource";

    /**
     * 长视频来源apiPlay路由
     */
    public static final String API_PLAY_SOURCE = "api_play_soruce";

    /**
     * 长视频来源jarDownLoad路由
     */
    public static final String JAR_DOWNLOAD_SOURCE = "jar_download_source";

    /**
     * 长视频来源sdkDownLoad路由
     */
    public static final String SDK_DOWNLOAD_SOURCE = "sdk_download_source";

    /**
     * 长视频来源apiDownLoad路由
     */
    public static final String API_DOWNLOAD_SOURCE = "api_download_source";

    /**
     * 长视频来源M3U8DownLoad路由
     */
    public static final String M3U8_DOWNLOAD_SOURCE = "m3u8_download_source";

    /**
     * 短视频播放器
     */
    public static final String SHORTVIDEO_PLAYER = "shortvideo_player";

    /**
     * M3U8视频播放器
     */
    public static final String API_MPLAY_SOURCE = "api_mplay_source";

    /**
     * 是否支持自动横屏全屏播放
     */
    public static final String IS_AUTO_LANDSCAPE_SOURCE = "is_auto_landscape_source";
    /**
     * CDN所屏蔽的域名url(根据视频类型不同传入key值，返回对应url的json)
     */
    public static final String INTER_FILTER_DOMAIN = "inter_filter_domain";


    public static String YS_SPLASH_DATE = "ys_splash_date";//开屏显示时间
    public static String YS_START_DATE = "ys_start_date";//进入首页的时间
    public static String YS_IS_BACKGROUND = "ys_is_background";//是否为后台
    public static String YS_AD_BACKGROUND_TIME = "ys_ad_background_time";//开屏广告切换至后台的时间
    public static String YS_LAUNCHER_TIME = "ys_laucher_time";//app启动的时间

    public static String MAIN_CHANNEL_CACHE_DATA = "main_channel_cache_data";//记录主频道的缓存
    public static String YS_MAIN_FREEGUIDE_SHOWN = "ys_main_freeguide_isshow";//记录主页免流量设置引导
    public static String YS_MAIN_SV_SHOWN = "ys_main_sv_isshow";//记录插入短视频

    public static String YS_OWN_SHOW_LEVEL_UPDATE = "ys_own_show_level_update";//我的页面显示等级更新
    public static String YS_IS_FIRST_FOR_USER = "ys_is_first_by_for_user";//用户是否第一次网络请求
    public static final String KEY_IS_TO_BACKGROUND = "key_is_to_background";//应用是否按 Home 键退到了后台
    public static final String KEY_BILLBOARD_TIME = "key_billboard_time";//退到后台多久后回来重新展示启动广告（毫秒）


    /**
     * The file is named after the app package, so every method using it shares one store. A key
     * reused with a different value type there makes the typed getter throw ClassCastException.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Opens a separate file per name. A value written here is not visible through getPrefs, even
     * under the same key.
     */
    private static SharedPreferences getPrefsByName(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores the int 1. Read it back with getInt, since getBoolean on this key would throw
     * ClassCastException.
     */
    public static void markFlagOne(Context context, String name) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(name, 1).commit();
    }

    /**
     * A missing key yields "1" from the default. The StringUtils.isNullOrEmpty check then replaces
     * any value it flags with "1" as well, e.g. a stored "0" stays "0".
     */
    public static String getStringOrOne(Context context, String name) {
        SharedPreferences prefs = getPrefs(context);
        String string = prefs.getString(name, "1");
        return StringUtils.isNullOrEmpty(string) ? "1" : string;
    }

    /**
     * 获取布尔值，默认为true
     */
    public static boolean getBooleanDefaultTrue(Context context, String name) {
        SharedPreferences prefs = getPrefs(context);
        // An unset key reads as true, so callers see true until a false is stored.
        return prefs.getBoolean(name, true);
    }

    /**
     * 从以key命名的独立文件中获取布尔值
     */
    @Deprecated
    public static boolean getBooleanFromNamedPrefs(Context context, String name, boolean defValue) {
        // Uses the same string as both file name and key, e.g. name "x" reads key "x" in file "x".
        // It pairs with putBooleanNamed.
        SharedPreferences prefs = getPrefsByName(context, name);
        return prefs.getBoolean(name, defValue);
    }

    public static boolean getBoolean(Context context, String name, boolean defValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(name, defValue);
    }

    public static void putString(Context context, String name, String value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString(name, value).commit();
    }

    public static String getString(Context context, String name) {
        SharedPreferences prefs = getPrefs(context);
        // A missing key returns null. readString behaves the same way.
        return prefs.getString(name, null);
    }

    public static void saveString(Context context, String name, String str) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();
        // Same effect as putString, only through a held editor.
        edit.putString(name, str);
        edit.commit();
    }

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(name, value).commit();
    }

    /**
     * 在以key命名的独立文件中存储布尔值
     */
    @Deprecated
    public static void putBooleanNamed(Context context, String name, boolean value) {
        SharedPreferences prefs = getPrefsByName(context, name);
        // Writes to the file named after the key, the same pairing getBooleanFromNamedPrefs reads
        // from.
        prefs.edit().putBoolean(name, value).commit();
    }


    public static boolean isOpenMobileDownload(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(OPEN_MOBILE_DOWNLOAD, false);
    }

    public static void setOpenMobileDownload(Context context, boolean b) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(OPEN_MOBILE_DOWNLOAD, b).commit();
    }

    public static boolean isSupportMobileDownload(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(SUPPORT_MOBILE_DOWNLOAD, false);
    }

    public static void setSupportMobileDownload(Context context, boolean b) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean(SUPPORT_MOBILE_DOWNLOAD, b).commit();
    }

    public static void putInt(Context context, String name, int value) {
        // A null context silently drops the write.
        if (context == null)
            return;
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(name, value).commit();
    }

    public static int getInt(Context context, String name, int def) {
        // A null context returns def without touching any file.
        if (context == null)
            return def;
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(name, def);
    }

    public static void putLong(Context context, String name, long time) {
        // Stores a long. Read it back with getLong, because getInt on a long key throws
        // ClassCastException.
        if (context == null)
            return;
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putLong(name, time).commit();
    }

    public static long getLong(Context context, String name, long def) {
        if (context == null)
            return def;
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(name, def);
    }

    public static void putBooleanAsync(Context context, String name, boolean value) {
        if (context == null)
            return;
        SharedPreferences prefs = getPrefs(context);
        // apply updates the in-memory map at once and writes to disk in the background. A read
        // right after this call already sees the new value.
        prefs.edit().putBoolean(name, value).apply();
    }

    public static boolean getBooleanSafe(Context context, String name, boolean defValue) {
        // Same as getBoolean, except a null context returns defValue instead of failing.
        if (context == null)
            return defValue;
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(name, defValue);
    }

    public static void putStringCommit(Context context, String name, String values) {
        SharedPreferences prefs = getPrefs(context);
        // Same effect as putString.
        prefs.edit().putString(name, values).commit();
    }

    public static String readString(Context context, String name) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(name, null);
    }

    public static String getStringWithDefault(Context context, String name, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        // Returns defaultValue only when the key is absent. An explicitly stored value is returned
        // as is.
        return prefs.getString(name, defaultValue);
    }

    /**
     * 读取以Base64字符串形式保存的序列化对象
     */
    public static Object getObject(Context context, String name) {
        SharedPreferences sharedPreferences = getPrefs(context);
        String json = sharedPreferences.getString(name, null);
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        Object object = null;

        // A missing or empty value skips decoding and returns null.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Base64Codec.decode reverses the encode used in putObject to get back the
                // serialized bytes.
                byte[] base = Base64Codec.decode(json);
                byteArrayInputStream = new ByteArrayInputStream(base);
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // Any exception while decoding or deserializing, such as corrupt data or an
                // unknown class, is printed and the method returns null.
                object = objectInputStream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (byteArrayInputStream != null) {
                        byteArrayInputStream.close();
                    }
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }

    /**
     * 将对象序列化后以Base64字符串形式保存
     */
    public static void putObject(Context context, String name, Object object) {
        // The object must be Serializable. Otherwise writeObject throws NotSerializableException,
        // an IOException, which is caught below so nothing is stored.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // The serialized bytes are turned into text because SharedPreferences only holds
            // strings and primitive values.
            String objectVal = Base64Codec.encode(byteArrayOutputStream.toByteArray());
            SharedPreferences sharedPreferences = getPrefs(context);
            sharedPreferences.edit().putString(name, objectVal).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static void putLongNamed(Context context, String prefsName, String name, long value) {
        // Writes key name into the file prefsName, separate from the default file. Read it back
        // with getLongNamed using both names.
        SharedPreferences prefs = getPrefsByName(context, prefsName);
        prefs.edit().putLong(name, value).commit();
    }

    public static long getLongNamed(Context context, String prefsName, String name, long def) {
        // A null context returns def before any file is opened.
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = getPrefsByName(context, prefsName);
        return prefs.getLong(name, def);
    }
}
