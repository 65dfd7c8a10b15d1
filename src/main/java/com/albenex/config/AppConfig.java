package com.albenex.config;

/**
 * 服务器地址、视频来源标识和全局开关。
 * 接口地址都由 HOST 拼出；setHost 可把它们指向另一台服务器（测试时指向本机）。
 */
public class AppConfig {

    // 服务器地址
    public static String HOST = "http://api.video.example";
    /**
     * 版本更新服务器（另一台主机，不随 HOST 变）
     */
    public static String UPDATE_URL = "http://update.vendor.example/index.php";
    // 接口入口，各接口以 ctl 区分
    public static String SERVER_API_URL;

    // 签名用的 key
    public static String SIGN_KEY = "";

    // 视频来源
    public static final String SOURCE_SOHU = "sohu";
    public static final String SOURCE_QQ = "qq";
    public static final String SOURCE_PPTV = "pptv";
    public static final String SOURCE_FUN = "fun";
    public static final String SOURCE_BESTV = "bestv";
    public static final String SOURCE_WASU = "wasu";

    // 多段视频标题里的分段标记
    public static final String DEFAULT_CODE = "_part";
    public static final String GIRLS_LIVE_TYPE = "girls";

    // 选集页当前选中的集数，-1 为未选
    public static int DEFAULT_INDEX = -1;
    // 记录页、离线页是否处于编辑状态
    public static boolean IS_UPDATING = false;
    // 开屏广告是否被点击过
    public static boolean IS_FIRST_LAUNCH = false;
    public static boolean IS_DEBUG_LOG = false;
    public static boolean IS_TEST_MODE = false;
    // 推荐数据是否已加载过
    public static int recommendState = 0;
    public static String liveSource = "";

    public static String AD_URL;
    public static String AD_URL_2;
    public static String ACTOR_URL;
    public static String ADD_DOWNLOAD_URL;
    public static String API_INDEX_URL;
    public static String API_INDEX_URL_2;
    public static String API_SHORT_VIDEO_DETAIL_URL;
    public static String API_SHORT_VIDEO_DETAIL_URL_2;
    public static String CANCEL_ACCOUNT_URL;
    public static String CHANNEL_URL;
    public static String COIN_HELP_URL;
    public static String COIN_LOG_URL;
    public static String COMMENT_SUBMIT_URL;
    public static String COMMENT_URL;
    public static String CUSTOM_LIST_URL;
    public static String CUSTOM_URL;
    public static String DM_DETAIL_PAGE_URL;
    public static String DM_DETAIL_URL;
    public static String DOWNLOAD_URL;
    public static String DO_SIGN_URL;
    public static String DRAMA_URL;
    public static String DY_DETAIL_PAGE_URL;
    public static String DY_DETAIL_URL;
    public static String EXCHANGE_URL;
    public static String FAQ_URL;
    public static String FAV_NEW_URL;
    public static String FEEDBACK_URL;
    public static String FRIENDS_THIRD_URL;
    public static String FUN_TOKEN_CHECK_URL;
    public static String GIRLS_LIVE_URL;
    public static String HOME_URL;
    public static String JAR_URL;
    public static String LIVE_API_URL;
    public static String MESSAGE_URL;
    public static String MY_COIN_ALL_URL;
    public static String MY_COIN_URL;
    public static String MY_VOUCHER_URL;
    public static String NICKNAME_URL;
    public static String ORDER_LIST_URL;
    public static String PAY_COIN_URL;
    public static String PHASE_LIST_URL;
    public static String PLAY_LINK_API_URL;
    public static String PLAY_LINK_URL;
    public static String PLAY_VERIFY_URL;
    public static String PRIVACY_POLICY_URL;
    public static String RANK_URL;
    public static String RECEIVE_MISSION_COIN_URL;
    public static String SAVE_PHONE_NUMBER_URL;
    public static String SEARCH_API_URL;
    public static String SEARCH_PAGE_URL;
    public static String SEARCH_UNION_URL;
    public static String SEARCH_URL;
    public static String SEARCH_URL_2;
    public static String SHORT_VIDEO_DETAIL_ALT_URL;
    public static String SHORT_VIDEO_URL;
    public static String SIGN_INFO_URL;
    public static String SMALL_VIDEO_URL;
    public static String TOUTIAO_REPORT_URL;
    public static String TOUTIAO_URL;
    public static String TV_DETAIL_PAGE_URL;
    public static String TV_DETAIL_URL;
    public static String USER_AGREEMENT_URL;
    public static String USER_API_URL;
    public static String USER_INFO_URL;
    public static String USER_LEVEL_URL;
    public static String VOUCHER_LIST_URL;
    public static String ZY_DETAIL_PAGE_URL;
    public static String ZY_DETAIL_URL;
    public static String apiUrl;
    public static String liveUrl;
    public static String shortVideoUrl;
    public static String signUrl;

    static {
        setHost(HOST);
    }

    /**
     * 设置服务器地址并重建所有接口地址
     */
    public static void setHost(String host) {
        HOST = host;
        SERVER_API_URL = host + "/";
        String api = SERVER_API_URL + "?ctl=";
        String page = host + "/html/";
        AD_URL = api + "ad";
        AD_URL_2 = api + "adNew";
        ACTOR_URL = api + "actor";
        ADD_DOWNLOAD_URL = api + "appDownload&act=add";
        API_INDEX_URL = api + "index";
        API_INDEX_URL_2 = api + "indexNew";
        API_SHORT_VIDEO_DETAIL_URL = api + "shortVideoDetail";
        API_SHORT_VIDEO_DETAIL_URL_2 = api + "shortVideoDetailNew";
        CANCEL_ACCOUNT_URL = page + "cancelAccount.html";
        CHANNEL_URL = api + "channel";
        COIN_HELP_URL = page + "coinHelp.html";
        COIN_LOG_URL = page + "coinLog.html";
        COMMENT_SUBMIT_URL = api + "comment&act=add";
        COMMENT_URL = api + "comment";
        CUSTOM_LIST_URL = api + "customList";
        CUSTOM_URL = api + "custom";
        DM_DETAIL_PAGE_URL = api + "detail&type=dm";
        DM_DETAIL_URL = api + "dmDetail";
        DOWNLOAD_URL = api + "download";
        DO_SIGN_URL = api + "sign";
        DRAMA_URL = api + "drama";
        DY_DETAIL_PAGE_URL = api + "detail&type=dy";
        DY_DETAIL_URL = api + "dyDetail";
        EXCHANGE_URL = api + "exchange";
        FAQ_URL = page + "faq.html";
        FAV_NEW_URL = api + "fav";
        FEEDBACK_URL = api + "feedback";
        FRIENDS_THIRD_URL = api + "friendsThird";
        FUN_TOKEN_CHECK_URL = api + "funToken";
        GIRLS_LIVE_URL = api + "girlsLive";
        HOME_URL = api + "home";
        JAR_URL = api + "jar";
        LIVE_API_URL = api + "live";
        MESSAGE_URL = page + "message.html?from=app";
        MY_COIN_ALL_URL = api + "coin&act=all";
        MY_COIN_URL = page + "myCoin.html?from=app";
        MY_VOUCHER_URL = page + "myVoucher.html?from=app";
        NICKNAME_URL = api + "nickname";
        ORDER_LIST_URL = api + "order&act=list";
        PAY_COIN_URL = page + "payCoin.html?from=app";
        PHASE_LIST_URL = api + "phaseList";
        PLAY_LINK_API_URL = api + "playLinkApi";
        PLAY_LINK_URL = api + "playLink";
        PLAY_VERIFY_URL = api + "play&act=verify";
        PRIVACY_POLICY_URL = page + "privacy.html";
        RANK_URL = api + "rank";
        RECEIVE_MISSION_COIN_URL = api + "coin&act=receive";
        SAVE_PHONE_NUMBER_URL = api + "phone&act=save";
        SEARCH_API_URL = api + "searchApi";
        SEARCH_PAGE_URL = page + "search.html?from=app";
        SEARCH_UNION_URL = api + "search&act=union";
        SEARCH_URL = api + "search";
        SEARCH_URL_2 = api + "searchHot";
        SHORT_VIDEO_DETAIL_ALT_URL = api + "shortVideoDetailAlt";
        SHORT_VIDEO_URL = api + "shortVideo";
        SIGN_INFO_URL = api + "sign&act=info";
        SMALL_VIDEO_URL = api + "smallVideo";
        TOUTIAO_REPORT_URL = api + "toutiaoReport";
        TOUTIAO_URL = api + "toutiao";
        TV_DETAIL_PAGE_URL = api + "detail&type=tv";
        TV_DETAIL_URL = api + "tvDetail";
        USER_AGREEMENT_URL = page + "agreement.html";
        USER_API_URL = api + "user";
        USER_INFO_URL = api + "userInfo";
        USER_LEVEL_URL = page + "level.html?from=app";
        VOUCHER_LIST_URL = api + "voucher&act=list";
        ZY_DETAIL_PAGE_URL = api + "detail&type=zy";
        ZY_DETAIL_URL = api + "zyDetail";
        apiUrl = api + "recommend";
        liveUrl = api + "liveList";
        shortVideoUrl = api + "shortVideoChannel";
        signUrl = page + "sign.html?from=app";
    }
}
