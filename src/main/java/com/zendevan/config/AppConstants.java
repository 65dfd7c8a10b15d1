/*
 * Shared constants: preference keys, app identifiers and flags, plus the one mutable field
 * cachedCookie.
 */
package com.zendevan.config;

/**
 * 业务统一使用的常量
 */

public class AppConstants {
    public static final String phoneKey = "usercenter_phone";
    public static final String nameKey = "usercenter_name";

    public static final String appVersion = "and_2.0.0";
    public static final String productName = "user.center";
    /**
     * Cookie
     */
    public static final String cookieKey = "Cookie";
    /**
     * Mutable and empty at startup. BindPhoneActivity passes it next to the stored cookie on each
     * request.
     */
    public static String cachedCookie = "";
    public static final String catalogKey = "small_video_page";
    /**
     * 是否允许非WiFi环境播放视频
     */
    public static final String playVideoForMobileKey = "is_play_video_for_mobile";
    public static final String playHintLikeKey = "is_play_hint_like";
    public static final String playHintScrollKey = "is_play_hint_scroll";
}
