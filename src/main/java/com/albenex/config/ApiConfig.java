package com.albenex.config;

/**
 * 播放器、首页等用到的接口地址和状态
 */
public class ApiConfig {
    public static final String SOURCE_NAME = AppConfig.SOURCE_QQ;
    public static final String funSourceName = AppConfig.SOURCE_FUN;
    public static final String pptvSourceName = AppConfig.SOURCE_PPTV;
    public static final String wasuSourceName = AppConfig.SOURCE_WASU;
    // 海外、分段来源
    public static final String SOURCE_FOREIGN = "foreign";
    public static final String SOURCE_SEGMENTED = "segmented";
    // 不走第三方解析的来源
    public static final String NO_THIRD_PARTY_SOURCES = AppConfig.SOURCE_SOHU + "," + AppConfig.SOURCE_QQ + ","
            + AppConfig.SOURCE_PPTV + "," + AppConfig.SOURCE_FUN + "," + AppConfig.SOURCE_WASU + "," + AppConfig.SOURCE_BESTV;
    public static final String MULTI_PART_TAG = AppConfig.DEFAULT_CODE;

    public static String URL_PLAY_LINK_MOVIE = AppConfig.PLAY_LINK_URL + "&type=dy";
    public static String URL_PLAY_LINK_TV = AppConfig.PLAY_LINK_URL + "&type=tv";
    public static String URL_PLAY_LINK_CARTOON = AppConfig.PLAY_LINK_URL + "&type=dm";
    public static String URL_PLAY_LINK_VARIETY = AppConfig.PLAY_LINK_URL + "&type=zy";
    public static String URL_THIRD_PARTY_LINK = AppConfig.SERVER_API_URL + "?ctl=thirdLink";
    public static String BASE_URL_REPORT_PLAY_URL = AppConfig.SERVER_API_URL + "?ctl=reportPlay";
    public static String PLAY_SOURCE_URL = AppConfig.SERVER_API_URL + "?ctl=playSource";
    public static String androidAdPageUrl = AppConfig.AD_URL;
    public static String apiCustomUrl = AppConfig.CUSTOM_URL;
    public static String apiIndexUrl = AppConfig.API_INDEX_URL;
    public static String indexUrl = AppConfig.HOME_URL;
    public static String headUrl = AppConfig.SERVER_API_URL + "?ctl=indexConfig";
    public static String coinHelpUrl = AppConfig.COIN_HELP_URL;
    public static String commentSubmitUrl = AppConfig.COMMENT_SUBMIT_URL;
    public static String customPageUrl = AppConfig.CUSTOM_LIST_URL;
    public static String duibaLoginUrl = AppConfig.SERVER_API_URL + "?ctl=duiba";
    public static String funTokenCheckUrl = AppConfig.FUN_TOKEN_CHECK_URL;
    public static String liveUrl = AppConfig.liveUrl;
    public static String playLinkUrl = AppConfig.PLAY_LINK_API_URL;
    public static String rankUrl = AppConfig.RANK_URL;
    public static String shortVideoDetailUrl = AppConfig.API_SHORT_VIDEO_DETAIL_URL;
    public static String toutiaoUrl = AppConfig.TOUTIAO_URL;

    // 登录、会员状态
    public static boolean loginFlag = false;
    public static boolean vipFlag = false;
    // 有新的下载进度待刷新
    public static boolean hasUpdate = false;
    // 广告是否等待刷新
    public static boolean pendingRefresh = false;
}
