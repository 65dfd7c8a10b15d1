/*
 * Groups ad-related constants: a global enabled switch, app ID placeholders, integer type and
 * format codes, and string keys in nested classes for ad sources, platforms, page sources and
 * on-page positions. Every member is final except enabled, so the codes and keys are fixed values
 * that other code can compare against.
 */
package com.albenex.ad;

public class AdConstants {

    /**
     * The only mutable field here; as a non-final static, any code can switch it at runtime.
     */
    public static boolean enabled = true;

    /** 百度AppId */
    public static final String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";
    /**
     * Placeholder value, left as given.
     */
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";

    /**
     * Twelve consecutive codes from 1 to 12, each equal to the number in its name.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;


    /**
     * Declared out of numeric order, and there is no FORMAT_10; every value matches the number in
     * its name.
     */
    public static class AdFormat {
        public static final int FORMAT_3 = 3;
        public static final int FORMAT_6 = 6;
        public static final int FORMAT_1 = 1;

        public static final int FORMAT_2 = 2;
        public static final int FORMAT_5 = 5;
        public static final int FORMAT_4 = 4;
        public static final int FORMAT_7 = 7;
        public static final int FORMAT_8 = 8;
        public static final int FORMAT_9 = 9;

        public static final int FORMAT_11 = 11;

        public static final int FORMAT_12 = 12;
        
    }

    /**
     * String keys for where an ad comes from; they are compared by their text, so the exact
     * spelling matters.
     */
    public static class AdSource {
        public static final String API = "api";
        public static final String SDK = "sdk";
        public static final String CUSTOM = "custom";
        public static final String AD_ZT = "ad_zt";
        public static final String AD_DETAIL = "ad_detail";
        public static final String AD_CHANNEL = "ad_channel";
    }

    /**
     * String keys for each ad platform, including native and video variants of some of them.
     */
    public static class AdPlatform {
        public static final String BAIDU = "baidu";
        public static final String BAIDU_NATIVE = "baidu_native";
        /** 百度视频 */
        public static final String BAIDU_VIDEO = "baidu_video";
        public static final String QQ_GDT = "qq_gdt";
        /** 腾讯原生 */
        public static final String QQ_GDT_NATIVE = "qq_gdt_native";
        public static final String HM_NATIVE = "hm_native";
        /** MANIS广告 */
        public static final String MANIS = "manis";
    }

    /**
     * String keys for the page an ad appears on.
     */
    public static class PageSource {
        /** 频道 */
        public static final String CHANNEL = "channel";
        /** 频道首页 */
        public static final String CHANNEL_HOME = "channel_home";
        /** 自定义频道 */
        public static final String CUSTOM_CHANNEL = "customchannel";
        /** 推荐 */
        public static final String RECOMMEND = "recommend";
        /** 首页短视频 */
        public static final String HOME_SHORTVIDEO ="home_shortvideo";
        /** 启动页 */
        public static final String SPLASH = "splash";
        /** 播放器 */
        public static final String PLAYER ="player";
        /** 用户中心 */
        public static final String PERSONAL = "personal";
        /** 详情页 */
        public static final String DETAIL ="detail";

        /** 站间跳转 */
        public static final String INTERBROWSER = "interbrowser";
        /** 榜单首页 */
        public static final String RANK_HOME = "rank_home";
        /** 专题列表 */
        public static final String ZT_LIST  = "zt_list";

        /**
         * Nested source keys whose values match AdPosition.LOCAL and AdPosition.OFFLINE.
         */
        public static class SourceLocation {
            /** 本地 */
            public static final String LOCAL = "local";
            /** 离线 */
            public static final String OFFLINE = "offline";
        }
    }

    /**
     * String keys for an ad's slot on a page; several of them pair a position with a matching
     * "_below" key.
     */
    public static class AdPosition {
        /** 启动页 */
        public static final String SPLASH = "splash";
        /** 悬浮广告 */
        public static final String FLOAT_AD = "floatAd";
        /** 详情 */
        public static final String DETAIL= "detail";
        /** 简介 */
        public static final String BRIEF ="brief";
        /** 简介下方 */
        public static final String BRIEF_BELOW ="brief_below";
        /** 短视频标题下方 */
        public static final String SHORTVIDEO_TITLE_BELOW = "shortvideo_title_below";
        /** 选集 */
        public static final String PHASE = "phase";
        /** 选集下方 */
        public static final String PHASE_BELOW ="phase_below";
        /** 评论 */
        public static final String COMMENT = "comment";
        /** 评论下方 */
        public static final String COMMENT_BELOW ="comment_below";
        /** 分期 */
        public static final String PERIOD = "period";
        /** 分期下方 */
        public static final String PERIOD_BELOW = "period_below";
        /** 短视频 */
        public static final String SHORTVIDEO = "shortvideo";
        /** 短视频下方 */
        public static final String SHORTVIDEO_BELOW = "shortvideo_below";
        /** 相似 */
        public static final String LIKENESS = "likeness";
        /** 相似下方 */
        public static final String LIKENESS_BELOW = "likeness_below";
        public static final String SLID = "slid";
        /** 专题列表页 */
        public static final String ZT_LIST = "zt_list";
        /** 本地 */
        public static final String LOCAL = "local";

        /** 个人中心 */
        public static final String OWN_PAGE = "own_page";

        /** 离线 */
        public static final String OFFLINE = "offline";
        /** 底部 */
        public static final String BOTTOM = "bottom";
    }
}
