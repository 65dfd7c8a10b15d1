/*
 * A container view that serves one ad at a time from a queue of ad entries. setProgress stores the
 * slot style and takes the head entry. For most styles it posts a request to the ad server, and
 * apiCallback then routes the reply to a parser chosen by the entry's type. Parsing runs on a
 * worker thread, and the parsers post onAdReady plus a render hook to the main thread. Any failure
 * goes through onAdFailed, which retries with the next queued entry and notifies the listener only
 * once the queue is empty. Helpers also build HTML ad WebViews, fire impression, click and
 * download report URLs, and swap the tagged ad child view.
 */
package com.albenex.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.AdEntity;
import com.albenex.bean.ApiAdEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.bean.OtherAdEntity;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.Base64Codec;
import com.albenex.util.JsonUtils;
import com.albenex.util.KeyDecoder;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.RegexUtil;
import com.albenex.util.ScreenLayout;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.download.ApkDownloader;
import com.download.DownloadListener2;
import com.google.gson.Gson;
import com.pelvivia.log.Statistics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 所有广告的父类
 */

public class AdViewGroup extends BaseAdView {

    /**
     * Shared tag for the ad-flow Log calls; the report requests log under a separate tag instead.
     */
    public static final String LOG_TAG = "info";

    /******************播放器事件行为**********************/
    /*** 开始播放 */
    private static final int ACTION_START = 0;
    /*** 停止播放 */
    private static final int ACTION_STOP = 1;

    /******************广告类型**********************/
    public static final String TYPE_REDIRECT = "redirect";  //网页
    public static final String TYPE_DOWNLOAD = "downlaod";   //下载
    /**
     * Compared with the info's matype in parseApiAdResponse to choose the video hook over
     * initApiAd.
     */
    public static final String TYPE_VIDEO = "video";         //视频
    public static final String TYPE_IMAGE = "image";         //图片

    /*** 不播放广告 */
    public static final int MODE_NONE = 0;
    /*** 正常播放 */
    public static final int MODE_SINGLE = 1;


    /** API广告ID */
    public String apiAdId = "";
    /*** 请求成功状态 */
    private static final String SUCCESS_STATUS = "200";
    /** 是否展示非界面广告 */
    public boolean notInterBrowser;
    //播放器全屏宽高
    public int screenWidth = 0;
    /**
     * Both sizes stay 0 if initScreenSize cannot get a WindowManager, and requestSingleAd then
     * sends width=0 and height=0.
     */
    public int screenHeight = 0;
    /**
     * Set by the constructor and cleared by render(); onAdFailed, openAdUrl and addAdViewWithType
     * return early once it is null.
     */
    public Context context;
    /*** 广告位置 */
    private int adStyle;
    /*** 广告来源 */
    public String adSourceName = "";
    /*** 广告tab */
    public String page;
    /*** 广告position */
    public String position;
    /*** 广告source */
    public String source;
    /*** 是否是API广告 */
    protected boolean isApiAd = false;
    /*** 是否启用广告 */
    protected boolean enabled = true;
    /** Gson解析器 */
    private Gson gson = null;

    /**
     * These views are only assigned when addAdViewWithType inflates the banner (style 1) or front
     * (style 4) layout, so the show/hide methods null-check them.
     */
    public ImageView closeButton = null;
    public ImageView adLabelImage = null;
    public TextView adLabelText = null;
    public ImageView adLogo = null;

    /**
     * Receives onShowForAd, onFinishAd and the final onAdFailed; every call site null-checks it.
     */
    public AdListener2 filmListener = null;
    /**
     * The entry being served, taken from the head of adList by loadNextAd; apiCallback reads it
     * when the reply arrives to pick a parser, so after render() clears it a late reply ends in
     * onAdFailed.
     */
    private ItemEntity.AdEntity currentAd = null;
    /**
     * Used as a queue consumed from index 0; setAdList stores the caller's list itself, so the
     * removals shrink that list too.
     */
    public List<ItemEntity.AdEntity> adList = new ArrayList();

    /*************** 广告接口 Api 展示请求 ***************/
    private SimpleCallback apiCallback = new SimpleCallback() {

        // Runs when the server answers; the parser is chosen from currentAd's type at that moment,
        // not at request time.
        @Override
        public void onSuccess(Call call, int statusCode, Object response) {
            // A non-String response makes the cast throw, which the catch below turns into
            // onAdFailed like any parse error.
            try {
                String content = (String) response;
                if (currentAd != null) {
                    Log.e(LOG_TAG, "广告请求成功");
                    Log.e(LOG_TAG, "解析广告内容：" + content);
                    String sdkname = currentAd.getType();
                    // "api" and "sdk" get their own parsers, the three special types share one,
                    // and any other type, "custom" included, falls to parseCustomAdResponse.
                    if ("api".equals(sdkname)) {
                        Log.e(LOG_TAG, "广告类型：api");
                        parseApiAdResponse(content);
                    } else if ("sdk".equals(sdkname)) {
                        Log.e(LOG_TAG, "广告类型：sdk");
                        parseAdResponse(content);
                    } else if ("ad_zt".equals(sdkname) || "ad_detail".equals(sdkname) || "ad_channel".equals(sdkname)) {
                        Log.e(LOG_TAG, "广告类型：other: " + sdkname);
                        parseSpecialAdResponse(content);
                    } else {
                        Log.e(LOG_TAG, "广告类型：custom");
                        parseCustomAdResponse(content);
                    }
                } else {
                    onAdFailed();
                }

            } catch (Exception e) {
                e.printStackTrace();
                onAdFailed();
            }
        }

        // A network failure is handled the same as a bad reply, so the next queued entry is tried.
        @Override
        public void onFailed(Call call, Exception e) {
            onAdFailed();
        }
    };
    /** 下载回执的监听器 */
    private ApkDownloader.DownloadCallback2 downloadListener = new ApkDownloader.DownloadCallback2() {
        // Download state callback for APKs started through startDownload.
        @Override
        public void onStateChanged(DownloadListener2 response) {
            try {
                // Only charge info with cost type "2" is reported; a null cost type throws here
                // and is swallowed by the catch.
                if (response != null && response.getCostType().equals("2")) {
                    Statistics.onEvent(MyApplicationLike.mContext, response.getEventId());
                    // The report URL is assembled on this thread, then fetched on a worker by
                    // sendStatistic.
                    String url = buildDownloadInfo(response);
                    sendStatistic(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	/*************** 客户端广告展示流程   ***************/

    public AdViewGroup(Context context, String tab, String position, String source) {
        // tab must be non-null, since tab.equals is called on it below.
        super(context);
        this.context = context;
        this.page = tab;
        this.position = position;
        this.source = source;
        // True for every tab except "interbrowser".
        notInterBrowser = !tab.equals("interbrowser");
        initScreenSize();
    }

    /**
     * Reads the display size once; later rotation does not update screenWidth or screenHeight.
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager  manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * 设置广告数据
     *
     * @param entityAd
     */
    @Override
    public void setAdList(List<ItemEntity.AdEntity> entityAd) {
        // Only stores the queue; nothing loads until setProgress is called.
        adList = entityAd;
    }

    /**
     * 设置广告位置
     *
     * @param progress 广告位置
     */
    @Override
    public void setProgress(int progress) {
        // Entry point for serving. onAdFailed calls it again with the same stored style to move to
        // the next entry.
        adStyle = progress;
        loadNextAd();
    }


    /**
     * Takes the next entry and starts it. An empty or null list fails at once, and onAdFailed then
     * reports to the listener because nothing is left.
     */
    private void loadNextAd() {
        if (hasAds()) { // 判断是否存在广告
            Log.i(LOG_TAG, "是否存在广告大小：" + adList.size());
            // 取出当前广告数据
            currentAd = adList.remove(0);
            apiAdId = currentAd.getApiAdId();
            Log.e(LOG_TAG, "取出当前广告：" + currentAd);
            // A null element in the list counts as a failed entry, so the chain moves on.
            if (currentAd != null) {
                // Style 12 skips the server request and goes straight to loadSdkAd with an empty
                // isVideo and zero stay/show values. Because "" is not "0", the non-"0" branches
                // run there: an entry whose name takes the isVideo branch ends in onSdkStart(0).
                if (adStyle == 12) {
                    loadSdkAd("", 0, 0);
                } else {
                    dispatchAdType(); // 根据广告类型进行划分
                }
            } else {
                onAdFailed();
            }
        } else {
            Log.i(LOG_TAG, "不存在广告");
            onAdFailed();
        }
    }

    /**
     * Each of the six recognised types sends the same single-ad request built from the entry's
     * sort value; the types differ only in the source label and the isApiAd flag set first.
     */
    private void dispatchAdType() {
        String type = currentAd.getType();   //广告类型
        String sort = currentAd.getSort();   //广告上传id
        String name = currentAd.getName();   //广告媒体名
        // Reset on every entry so the flag from an earlier api entry does not carry over.
        isApiAd = false;
        if ("api".equals(type)) {
            //API广告
            isApiAd = true;
            // Known name values map to fixed display labels, and any other non-empty name is used
            // as the label unchanged.
            if (!TextUtils.isEmpty(name)) {
                if ("ifly".equals(name)) {
                    adSourceName = "讯飞";
                } else if ("adwo".equals(name)) {
                    adSourceName = "安沃";
                } else if ("migu".equals(name)) {
                    adSourceName = "咪咕";
                } else {
                    adSourceName = name;
                }
            }
            requestSingleAd(sort);
        } else if ("sdk".equals(type)) {
            requestSingleAd(sort);
        } else if ("custom".equals(type)) {
            adSourceName = "自定义";
            requestSingleAd(sort);
        } else if ("ad_zt".equals(type)) {
            adSourceName = "原生专题";
            requestSingleAd(sort);
        } else if ("ad_channel".equals(type)) {
            requestSingleAd(sort);
        } else if ("ad_detail".equals(type)) {
            requestSingleAd(sort);
        }
    }

    /**
     * 判断是否存在广告
     */
    private boolean hasAds() {
        // A null list and an empty list both mean nothing is left to try.
        boolean hasAd = (adList != null) && (adList.size() > 0);
        return hasAd;
    }


    /**
     * The form fields go out as an async POST, and the reply is routed through apiCallback.
     */
    public void sendAdRequest(String adUrl, LinkedHashMap<String, String> map) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.2");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(adUrl);
        builder.setParams(map);
        OkHttpManager.postAsyncRaw(builder, apiCallback);
    }

    /**
     * 解析普通接口
     *
     * @param response
     */
    public void parseAdResponse(final String response) {
        // Parses the plain reply off the main thread; the status check uses the integer 200,
        // unlike the string comparison in the api parser.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    AdEntity adEntity = (AdEntity) JsonUtils.fromJson(response, AdEntity.class);
                    if (adEntity != null && adEntity.getStatus() == 200) {
                        final AdEntity.RespInfoEntity info = adEntity.getInfo();
                        if (info != null) {
                            // onAdReady and loadSdkAd are posted to the main looper because they
                            // reach the listener and the view hooks.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onAdReady();
                                    // The reply's is_video, stay time and show count decide which
                                    // hook loadSdkAd calls for the current entry's name.
                                    loadSdkAd(info.getIs_video(), info.getAdStaytime(), info.getShow_num());
                                }
                            });
                        } else {
                            onAdFailed();
                        }
                    } else {
                        onAdFailed();
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFailed();
                }
            }
        });

    }

    /**
     * 解析自定义广告
     *
     * @param response
     */
    public void parseCustomAdResponse(final String response) {
        // Same shape as parseAdResponse, but without a try block, and the result is passed to
        // initSdkAd as a custom creative.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final AdEntity adEntity = (AdEntity) JsonUtils.fromJson(response, AdEntity.class);
                if (adEntity != null && adEntity.getStatus() == 200) {
                    final AdEntity.RespInfoEntity info = adEntity.getInfo();
                    if (info != null) {
                        Handler handler = new Handler(MyApplicationLike.mContext.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAdReady();
                                // Jump URL, image, type code, stay time, button text, title and
                                // HTML all come from the reply's info object.
                                initSdkAd(info.getUrl(), info.getImg(), info.getType(), info.getAdStaytime(), info.getBtnDesc(), info.getTitle(), info.getHtml());
                            }
                        });
                    } else {
                        onAdFailed();
                    }
                } else {
                    onAdFailed();
                }
            }
        });
    }

    /**
     * 解析apiAD数据
     *
     * @param response
     */
    private void parseApiAdResponse(final String response) {
        // Checked on the caller's thread before any work is queued; the Gson instance is created
        // on first use and reused by the special parser.
        if (currentAd == null || TextUtils.isEmpty(response)) {
            onAdFailed();
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logWarn(LOG_TAG, "parseDataForApi = " + response);
                    final ApiAdEntity entity = gson.fromJson(response, ApiAdEntity.class);
                    // Success here means the reply's status string equals "200".
                    if (entity != null && SUCCESS_STATUS.equals(entity.getStatus())) {
                        if (entity.getInfo() != null) {
                            ApiAdEntity.InfoEntity.ChargeEntity chargeEntity = entity.getInfo().getCharge();
                            // Charge details become a DownloadListener2 that is always non-null,
                            // even when the reply has no charge block.
                            final DownloadListener2 downloadInfo = buildChargeInfo(chargeEntity);
                            final ApiAdEntity.InfoEntity.ContentEntity contentEntity = entity.getInfo().getContent();
                            final int adStayTime = entity.getInfo().getAdstaytime();
                            final List<String> impUrls = entity.getInfo().getImpr_url();
                            final List<String> clickUrls = entity.getInfo().getClick_url();
                            int isFullAd = -1;
                            // redirect 类型为 0，其他类型为 1
                            if (!TYPE_REDIRECT.equals(entity.getInfo().getAdtype())) {
                                isFullAd = 1;
                            } else {
                                isFullAd = 0;
                            }
                            if (contentEntity != null) {
                                // A non-empty content-level type overrides the info-level choice.
                                // For example, info type "redirect" with content type "video" ends
                                // as 1.
                                if (!TextUtils.isEmpty(contentEntity.getAdtype())) {
                                    if (TYPE_REDIRECT.equals(contentEntity.getAdtype())) {
                                        isFullAd = 0;
                                    } else {
                                        isFullAd = 1;
                                    }
                                }
                                final String html = entity.getInfo().getHtml();
                                // A final copy is needed because the value is captured by the
                                // main-thread runnable below.
                                final int adType = isFullAd;
                                Handler handler = new Handler(MyApplicationLike.mContext.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAdReady();
                                        // A video material type goes to onHtmlAdInfo with the
                                        // content's media and tracking fields; every other
                                        // material type goes to initApiAd with the landing URL,
                                        // image, impression and click URLs.
                                        if (TYPE_VIDEO.equals(entity.getInfo().getMatype())) {
                                            onHtmlAdInfo(contentEntity.getUrl(), contentEntity.getDuration(), contentEntity.getOver_url(), contentEntity.getStart_url(), clickUrls, contentEntity.getLanding_url(), adType);
                                        } else {
                                            initApiAd(contentEntity.getLanding_url(), contentEntity.getImage(), adType, adStayTime, null, impUrls, clickUrls, html, contentEntity.getTitle(), downloadInfo);
                                        }
                                    }
                                });
                            } else {
                                Logger.logWarn(LOG_TAG, "Api contentEntity = null");
                                onAdFailed();
                            }
                        } else {
                            onAdFailed();
                        }
                    } else {
                        onAdFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onAdFailed();
                }
            }
        });

    }

    /**
     * Unlike the other parsers, this one runs on whichever thread delivered the reply, and
     * onAdReady is called from that same thread.
     */
    private void parseSpecialAdResponse(String content) {
        if (currentAd == null || TextUtils.isEmpty(content)) {
            onAdFailed();
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        try {
            OtherAdEntity entity = gson.fromJson(content, OtherAdEntity.class);
            if (entity != null && SUCCESS_STATUS.equals(entity.getStatus())) {
                String sdkName = currentAd.getType();
                OtherAdEntity.InfoEntity info = entity.getInfo();
                if (info != null) {
                    onAdReady();
                    // Each special type sets its own source label before the shared hook: a fixed
                    // label for "ad_zt", the detail type's label plus "_" for "ad_detail", and the
                    // channel category plus a suffix for "ad_channel".
                    if ("ad_zt".equals(sdkName)) {
                        adSourceName = "原生专题";
                        onOtherAdInfo(info, "ad_zt");
                    } else if ("ad_detail".equals(sdkName)) {
                        adSourceName = ContentType2.getTypeLabel(info.getDetailType()) + "_";
                        onOtherAdInfo(info, "ad_detail");
                    } else if ("ad_channel".equals(sdkName)) {
                        adSourceName = info.getChannelCate() + "首页";
                        onOtherAdInfo(info, "ad_channel");
                    }
                } else {
                    onAdFailed();
                }
            } else {
                onAdFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAdFailed();
        }

    }

    /**
     * Copies the charge fields one to one; with a null charge entity the empty object is returned,
     * so callers never get null.
     */
    private DownloadListener2 buildChargeInfo(ApiAdEntity.InfoEntity.ChargeEntity chargeEntity) {
        DownloadListener2 downloadInfo = new DownloadListener2();
        if (chargeEntity != null) {
            downloadInfo.setAppKey(chargeEntity.getApp_key());
            downloadInfo.setCostType(chargeEntity.getCost_type());
            downloadInfo.setDownloadAfter(chargeEntity.getDownload_after());
            downloadInfo.setSecret(chargeEntity.getSecret());
            downloadInfo.setDownloadAppName(chargeEntity.getDownload_app_name());
            downloadInfo.setLogId(chargeEntity.getLog_id());
            downloadInfo.setApiKey(chargeEntity.getApi_key());
        }
        return downloadInfo;
    }

    /*************          广告回调接口            ***************/

    /**
     * 说明:广告请求失败
     */
    public void onAdFailed() {
        // Returns silently after render() has cleared context; otherwise the decision is posted to
        // the main thread.
        if (context == null) {
            return;
        }
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The queue is checked when the post runs. For example, with three entries that
                // all fail, three requests are sent and the listener's onAdFailed is called once,
                // after the third.
                if (!hasAds()) {
                    Log.i(LOG_TAG, "Acme广告请求失败");
                    if (filmListener != null) {
                        filmListener.onAdFailed();
                    }
                } else {
                    Log.i(LOG_TAG, "轮循下一家广告");
                    setProgress(adStyle);
                }
            }
        });

    }

    /**
     * Called just before a parser hands the ad to a render hook, so the listener learns an ad is
     * coming before it appears.
     */
    public void onAdReady() {
        if (filmListener != null) {
            filmListener.onShowForAd();
        }
    }


    public void onAdFinished() {
        if (filmListener != null) {
            filmListener.onFinishAd();
        }
    }

    /**
     * This and the hooks that follow are empty here so that a subclass can override them;
     * loadSdkAd and the parsers decide which one is called.
     */
    public void onAdPlaying(int mAdStaytime) {

    }

    public void onAdSize(int adWidth, int adHeight) {

    }

    public void onOtherAdInfo(OtherAdEntity.InfoEntity info, String type) {

    }

    public void onHtmlAdInfo(String html, String clickUrl, List<String> imprUrls, List<String> clickUrls, List<String> hideClosePos, String btnType, int adstaytime) {

    }

    public void onBaiduInit() {

    }

    public void onSdkStart(int mAdStaytime) {

    }

    public void onManisInit() {

    }


    @Override
    public void stop() {

    }

    public void onAdHide() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setNativeAdType(int type) {
    }

    @Override
    public void setNativeAdClose(boolean isClose) {
	    
    }

    @Override
    public void pause() {

    }

    protected void onActionStart() {

    }

    protected void onActionStop() {

    }


    /*************              广告数据请求                 ***************/

    private String buildDownloadInfo(DownloadListener2 info) {
        // Builns the download-complete report URL. Device and app fields are each URL-encoded and
        // joined with "&"; spaces are stripped, and the result is Base64-encoded and URL-encoded
        // again to form postMapBody.
        String url;
        String postMapBody = "";
        try {
            String timeStampParam = "timeStamp=" + URLEncoder.encode(System.currentTimeMillis() + "", "UTF-8");
            String downloadappnameParam = "download_app_name=" + URLEncoder.encode(info.getDownloadAppName(), "UTF-8");
            String hostappnameParam = "host_app_name=" + URLEncoder.encode(AppUtils.getMarketChannel(this.context.getApplicationContext()), "UTF-8");
            String actionTypeParam = "action_type=" + URLEncoder.encode("2", "UTF-8");
            String actionParam = "action=" + URLEncoder.encode("download_list", "UTF-8");
            String productVersionParam = "product_version=" + URLEncoder.encode(AppUtils.getVersionName(this.context.getApplicationContext()), "UTF-8");
            String imeiParam = "imei=" + URLEncoder.encode(AppUtils.getImei(this.context.getApplicationContext()), "UTF-8");
            String imsiParam = "imsi=" + URLEncoder.encode(AppUtils.getImsi(this.context.getApplicationContext()), "UTF-8");
            String osversionParam = "os_version=" + URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
            String brandParam = "brand=" + URLEncoder.encode(android.os.Build.BRAND, "UTF-8");
            String modelParam = "model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            String resolutionParam = "resolution=" + URLEncoder.encode(AppUtils.getScreenWidth(this.context.getApplicationContext()) + "x" + AppUtils.getScreenHeight(this.context.getApplicationContext()), "UTF-8");
            String macParam = "mac=" + URLEncoder.encode(AppUtils.getMacAddress(this.context.getApplicationContext()), "UTF-8");
            String mapBody = timeStampParam + "&" + downloadappnameParam + "&" + hostappnameParam + "&" + actionTypeParam + "&" + actionParam + "&" + productVersionParam + "&" + imeiParam + "&" + imsiParam + "&" + osversionParam + "&" + brandParam + "&" + modelParam + "&" + resolutionParam + "&" + macParam;
            // If encoding fails, postMapBody stays empty. A null field makes URLEncoder throw a
            // NullPointerException, which this catch does not handle; it reaches the catch in
            // onStateChanged.
            postMapBody = URLEncoder.encode(Base64Codec.encode(mapBody.replaceAll(" ", "").getBytes()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String appKey = info.getAppKey();
        // The secret sent is a digest of the stored secret concatenated with the app key, so the
        // raw secret is not put in the URL.
        String secret = KeyDecoder.digest(info.getSecret() + info.getAppKey());
        // download_after from the charge info is the prefix, so the result is a usable URL only if
        // that prefix ends in a URL with a query start.
        String paramers = info.getDownloadAfter() + "&postMapBody=" + postMapBody + "&app_key=" + appKey + "&secret=" + secret + "&api_version=20";
        String type = info.getApiKey();
        paramers += "&api_key=" + type;
        String logId = info.getLogId();
        paramers += "&log_id=" + logId;
        paramers += "&down_complete=1";
        // Newlines and spaces are removed from the whole URL before it is fetched.
        url = paramers.replaceAll("\n", "").replaceAll(" ", "").trim();
        return url;
    }

    /**
     * 发送统计
     *
     * @param url
     */
    private void sendStatistic(final String url) {
        // requestUrl blocks on the network, so it runs on a worker thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestUrl(url.trim());
            }
        });
    }

    /**
     * 说明: 开始下载
     */
    public void startDownload(final String url, String fileName, final DownloadListener2 info) {
        // Does nothing for an empty URL; downloader errors are only logged.
        if (!TextUtils.isEmpty(url)) {
            try {
                // 生成一个随机的下载id
                int id = (int) (1000 + Math.round(Math.random() * 1000));
                // Without a file name, the current millisecond time is used as the APK name.
                String apkName = TextUtils.isEmpty(fileName) ? System.currentTimeMillis() + "" : fileName;
                new ApkDownloader().downloadApp(MyApplicationLike.mContext, id, "", url, apkName, "", null, info, downloadListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openAdUrl(String url) {
        // page is normalised to empty before being passed on to the navigator.
        if (StringUtils.isNullOrEmpty((CharSequence) page)) page = "";
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Navigator.openWebPageWithAction(context, url, page);
        // Opening an ad page sets the global first-launch flag to true, and it is never cleared
        // here.
        if (!AppConfig.IS_FIRST_LAUNCH) {
            AppConfig.IS_FIRST_LAUNCH = true;
        }
    }


    @Override
    public void setFilmListener(AdListener2 filmListener) {
        this.filmListener = filmListener;
    }

    @Override
    public void setPlayMode(int mode) {
        // 0 runs the start hook and 1 the stop hook; any other mode is ignored.
        if (mode == ACTION_START) {
            onActionStart();
        } else if (ACTION_STOP == mode) {
            onActionStop();
        }
    }

    @Override
    public void setVideoType(int type) {

    }

    /**
     * Only logs here; a subclass can override it to build the native ad.
     */
    public void initHmNative() {
        Logger.logError(LOG_TAG, "hm initHmNativeAd");
    }

    /**
     * HTML is unescaped before use, and empty HTML becomes "". Any exception counts as a failed
     * entry and moves on to the next.
     */
    public void initApiAd(String jumpUrl, String imgUrl, int adType, final int adStayTime, String btn_type, List<String> impUrls, List<String> clickUrls, String html, String title, DownloadListener2 downloadInfo) {
        try {
            Logger.logWarn(LOG_TAG, "initAPIAd");
            String adm = TextUtils.isEmpty(html) ? "" : EscapeUtils.unescape(html);
            logAdKind(jumpUrl, imgUrl, adType, adStayTime, btn_type, impUrls, clickUrls, adm, title, downloadInfo);
        } catch (Exception e) {
            onAdFailed();
            e.printStackTrace();
        }
    }

    public void initSdkAd(String jumpUrl, String imgUrl, int downLoadType, final int adStayTime, String btn_type, String title, String html) {
        // Empty HTML becomes null here, not "" as in initApiAd. There is no try block, so an
        // exception reaches the posted main-thread runnable.
        String adm = TextUtils.isEmpty(html) ? null : EscapeUtils.unescape(html);
        logAdKind(jumpUrl, imgUrl, downLoadType, adStayTime, btn_type, null, null, adm, title, null);
    }

    /**
     * Chooses the render hook from the entry's name value. Every branch requires a non-empty
     * apiAdId, and an unknown name or a missing id counts as a failed entry.
     */
    private void loadSdkAd(String isVideo, final int adStayTime, int showNum) {
        if (currentAd == null) {
            return;
        }
        String sdkName = currentAd.getName();
        Log.e(LOG_TAG, "init SDK " + sdkName + " API_AD_ID: " + apiAdId);
        if ("baidu".equals(sdkName) && (!TextUtils.isEmpty(apiAdId))) {
            adSourceName = "百度";
            Log.e(LOG_TAG, "进入百度...");
            onBaiduInit();
        } else if (("qq_gdt".equals(sdkName) || "qq_gdt_native".equals(sdkName)) && (!TextUtils.isEmpty(apiAdId))) {
            adSourceName = "广点通";
            // Entries handled by this branch fail on devices below API 21, which lets the next
            // entry run.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 系统版本低于21时不加载
                onAdFailed();
            } else {
                // An isVideo value of "0" calls onAdSize with the stay time and show count; any
                // other value, including the "" passed for style 12, calls onSdkStart.
                if ("0".equals(isVideo)) {
                    onAdSize(adStayTime, showNum);
                } else {
                    onSdkStart(adStayTime);
                }
            }
        } else if (("baidu_native".equals(sdkName)) && (!TextUtils.isEmpty(apiAdId))) {
            adSourceName = "百度原生";
            if ("0".equals(isVideo)) {
                onAdHide(); // 百度原生
            } else {
                onAdPlaying(adStayTime);
            }
        } else if (("baidu_video".equals(sdkName)) && (!TextUtils.isEmpty(apiAdId))) {
            onAdPlaying(adStayTime);
        } else if (("hm_native".equals(sdkName)) && (!TextUtils.isEmpty(apiAdId))) {
            adSourceName = "火盟原生";
            initHmNative();
        } else if (("manis".equals(sdkName)) && (!TextUtils.isEmpty(apiAdId))) {
            adSourceName = "穿山甲";
            onManisInit();
        } else {
            Log.e(LOG_TAG, "不存在此SDK广告");
            onAdFailed();
        }
    }

    /**
     * Builds the form fields for one entry. LinkedHashMap keeps them in insertion order, and any
     * exception counts as a failed entry.
     */
    private void requestSingleAd(String sort) {
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("act", "getSingleAd");
            map.put("width", "" + screenWidth);
            map.put("height", "" + screenHeight);
            map.put("page", page);
            map.put("sort", sort);
            map.put("source", source);
            map.put("position", position);
            map.put("package_name", context.getApplicationContext().getPackageName());
            map.put("android_id", AppUtils.getAndroidId(this.context.getApplicationContext()));
            // sdkAd is read from BaseAdView.
            map.put("is_sdk", sdkAd ? "1" : "0");
            // The stored day count is sent, or 0 when none is saved.
            map.put("day", SharedPrefsUtil.getLong(this.context.getApplicationContext(), SharedPrefsUtil.KEY_DAY_COUNT, 0L) + "");
            addCommonParams(map);
            Log.i(LOG_TAG, "请求广告参数：" + map);
            if (currentAd != null)
                Log.e(LOG_TAG, "请求广告: " + currentAd);
            sendAdRequest(AppConfig.AD_URL_2, map);
        } catch (Exception e) {
            onAdFailed();
            e.printStackTrace();
        }
    }

    /**
     * Adds the extra device and slot fields only for entries of type "api"; other types send just
     * the base fields.
     */
    private void addCommonParams(LinkedHashMap<String, String> map) {
        if ("api".equals(currentAd.getType())) {
            map.put("osv", android.os.Build.VERSION.RELEASE);
            map.put("imei", AppUtils.getImei(context.getApplicationContext()));
            map.put("imsi", AppUtils.getImsi(context.getApplicationContext()));
            map.put("mac", AppUtils.getMacAddress(context.getApplicationContext()));
            map.put("adid", AppUtils.getAndroidId(context.getApplicationContext()));
            map.put("aaid", "");
            map.put("density", AppUtils.getDensityDpi(context.getApplicationContext()));
            map.put("operator", "mobile");
            map.put("net", NetworkUtils2.getNetworkType(context.getApplicationContext()));
            map.put("ip", AppUtils.getLocalIpAddress());
            try {
                // A failure to read the user agent only drops the "ua" field; the rest of the
                // request still goes out.
                map.put("ua", AppUtils.getUserAgent(context.getApplicationContext()));
            } catch (Exception w) {
                w.printStackTrace();
            }
            int w = 0;
            int h = 0;
            // The list pages ask for a full-width strip whose height is width / 7.2, truncated.
            // For example, a width of 1080 gives a height of 150.
            if (("recommend".equals(page))
                    || ("channel".equals(page))
                    || ("detail".equals(page))) {
                w = ScreenLayout.getScreenWidth(context.getApplicationContext());
                double sw = w;
                h = (int) (sw / 7.2);
            } else {
                // 视频播放页
                if (("splash".equals(page))) {
                    w = ScreenLayout.getScreenWidth(context.getApplicationContext());
                    h = ScreenLayout.getScreenHeight(context.getApplicationContext());
                } else if (("player".equals(page)) && ("front".equals(position))) {
                    w = ScreenLayout.getScreenWidth(context.getApplicationContext());
                    h = ScreenLayout.getScreenHeight(context.getApplicationContext());
                } else if (("player".equals(page)) && ("pause".equals(position))) {
                    // The pause slot height is half the screen width plus a sixth of it, and the
                    // width is 1.2 times that height. For example, a width of 1080 gives 540 + 180
                    // = 720 high and 864 wide.
                    int width = ScreenLayout.getScreenWidth(context) / 2;
                    int highth = width + ScreenLayout.getScreenWidth(context) / 6;
                    double dhighth = highth;
                    w = (int) (dhighth * 1.2);
                    h = highth;
                }
            }
            // Pages and positions not matched above send adw=0 and adh=0.
            map.put("adw", "" + w);
            map.put("adh", "" + h);
            map.put("dvw", AppUtils.getScreenWidth(context.getApplicationContext()));
            map.put("dvh", AppUtils.getScreenHeight(context.getApplicationContext()));
            map.put("orientation", "1");
            map.put("vendor", "Android");

            try {
                // model is the only value URL-encoded before going into the map; if encoding
                // fails, the field is left out.
                map.put("model", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("batch_cnt", "1");
            map.put("isboot", "1");
        }
    }

    /**
     * The parsers' final step for image and custom ads. Here it only logs "网页广告" for empty HTML
     * and "其他广告" otherwise, leaving rendering to a subclass override.
     */
    public void logAdKind(String jumpUrl, String imgUrl, int adType, int adStayTime, String btn_type, List<String> impUrls, List<String> clickUrls, String html, String title, DownloadListener2 downloadInfo) {
        Log.d(LOG_TAG, (TextUtils.isEmpty(html)) ? "网页广告" : "其他广告");
    }


    /**
     * 说明:加载Html广告
     *
     * @param context
     * @param page
     * @param callback
     * @param webListener
     * @param adClickListener
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebAd(final Context context, String page, WebViewCallback callback, final AdWebListener webListener, final AdManager.AdClickListener adClickListener) {
        // The page argument is the ad's HTML markup, not the page field. The WebView is handed to
        // callback before loading so the caller can attach it.
        final WebView wv = new WebView(context);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wv.setVerticalFadingEdgeEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv.setFocusable(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String appCachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(true);
        wv.setHorizontalScrollBarEnabled(false);//禁用水平滚动条
        wv.setVerticalScrollBarEnabled(false); //禁用垂直滚动条
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        //禁用地理定位
        webSettings.setGeolocationEnabled(false);
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高网页渲染的优先级
        // JavaScript may open windows on its own, but every navigation is caught by
        // shouldOverrideUrlLoading below.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Every non-empty navigation counts as a click: webListener.onClick runs first,
                // without a null check.
                if (!TextUtils.isEmpty(url)) {
                    webListener.onClick();
                    // An .apk link starts a download with a random id and no state listener, so it
                    // produces no download report; any other URL notifies adClickListener and
                    // opens in the app's web page.
                    if (url.endsWith(".apk")) {
                        // 生成一个随机的下载id
                        int id = (int) (1000 + Math.round(Math.random() * 1000));
                        String apkName = System.currentTimeMillis() + "";
                        new ApkDownloader().downloadApp(MyApplicationLike.mContext, id, "", url, apkName, "", null, null, null);
                    } else {
                        Logger.logError(LOG_TAG, "Html shouldOverrideUrlLoading onAdClick");
                        if (null != adClickListener) {
                            adClickListener.onAdClick("");
                        }
                        openAdUrl(url);
                    }
                }
                // Returning true means the WebView never loads the clicked URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are forwarded before the default handling.
                if (webListener != null) {
                    webListener.onLoadError();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress reaching 100 is treated as load complete.
                if (newProgress == 100) {
                    //加载完毕
                    if (null != webListener) {
                        webListener.onLoadComplete();
                    }
                }
            }
        });

        if (callback != null) {
            callback.onWebViewCreated(wv);
        }
        wv.requestFocus();
        // The base URL is taken from the last kmadjs="..." match in the markup, so relative links
        // resolve against it.
        String htmlUrl = RegexUtil.regexFindLastGroup(page, "kmadjs=\"(.+)\"");
        Logger.logError("gex", "baseUrl: " + htmlUrl);
        wv.loadDataWithBaseURL(htmlUrl, page, "text/html", "utf-8", null);
    }

    // 网页加载的接口
    public interface AdWebListener {
        void onLoadComplete();

        void onLoadError();

        void onClick();
    }


    // loadWebAd中参数2 的回调
    public interface WebViewCallback {
        void onWebViewCreated(WebView wv);
    }

    /**
     * Clears the shared static flag, which affects every instance that reads AdConstants.enabled.
     */
    public void resetFlag() {
        AdConstants.enabled = false;
    }


    /**
     * 释放广告数据
     */
    @Override
    public void render() {
        // Releases the view. With context and currentAd cleared, a reply that arrives later goes
        // to onAdFailed, which then returns at its null-context check.
        AdConstants.enabled = false;
        currentAd = null;
        context = null;
        removeAllViews();
    }

    /**
     * Fire-and-forget: the result is only logged, and failures are swallowed in requestUrl.
     */
    public void reportClick(final String clickUrl) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestUrl(clickUrl);
            }
        });
    }

    public void reportShow(final String showUrl) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestUrl(showUrl);
            }
        });
    }

    /**
     * Blocking GET with the app's user agent. The body is read only to be logged on a 200
     * response, and every exception is caught and logged.
     */
    private void requestUrl(String requestUrl) {
        try {
            Logger.logDebug("gex", "tjUrl!.............." + requestUrl);
            URL url = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("UserAgent", AppUtils.getUserAgent(MyApplicationLike.mContext));
            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bfr.readLine()) != null) {
                    sb.append(line);
                }
                Logger.logDebug("gex", "发送统计成功!.............." + sb.toString());
            } else {
                Logger.logDebug("gex", "发送统计失败!..............");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the view directly, without the style-specific wrapper layout.
     */
    public void addAdView(View adView, ViewGroup.LayoutParams params) {
        replaceAdView(adView, params);
    }

    @SuppressLint("InflateParams")
    public void addAdViewWithType(View adView, ViewGroup.LayoutParams params, int adStyle) {
        // A null context means render() has run, so the entry counts as failed.
        if (context == null) {
            onAdFailed();
            return;
        }
        View adRootLayout = null;
        // The layout is chosen from the style stored by setProgress. Styles other than 1 and 4
        // leave the root null, so replaceAdView only removes the old ad.
        switch (this.adStyle) {
            case 1:// BANNER
                adRootLayout = LayoutInflater.from(context).inflate(R.layout.ys_ad_banner, null);
                closeButton = adRootLayout.findViewById(R.id.ys_ad_banner_close);
                adLabelImage = adRootLayout.findViewById(R.id.ys_ad_banner_wenzi);
                // 关闭广告
                closeButton.setOnClickListener(closeClickListener);
                adLabelText = adRootLayout.findViewById(R.id.ys_ad_banner_wenzi_1);
                RelativeLayout new_container = adRootLayout.findViewById(R.id.ys_ad_new_container);
                adView.setBackgroundColor(Color.WHITE);
                // Index 0 puts the ad beneath the layout's other children in the container, such
                // as the label and close views.
                new_container.addView(adView, 0, params);
                break;
            case 4:// 前贴片
                adRootLayout = LayoutInflater.from(context).inflate(R.layout.ys_ad_video_adfront, null);
                RelativeLayout container = adRootLayout.findViewById(R.id.ys_ad_new_container);
                adLogo = adRootLayout.findViewById(R.id.ys_ad_front_logo);
                adLabelImage = adRootLayout.findViewById(R.id.ys_ad_front_wenzi);
                // The logo is made visible whenever it exists and an entry is current; its image
                // is replaced only for the two name values checked below.
                if (currentAd != null && adLogo != null) {
                    adLogo.setVisibility(View.VISIBLE);
                    String sdkName = currentAd.getName();
                    if (("qq_gdt").equals(sdkName) || ("qq_gdt_native").equals(sdkName)) {
                        adLogo.setImageResource(R.drawable.ys_ic_ad_logo_gdt);
                    }
                }
                container.addView(adView, 0, params);
                break;
            default:
                break;
        }
        // With null params, the inflated root is added with default layout parameters.
        replaceAdView(adRootLayout, null);
    }

    /**
     * The ad child is recognised by the tag "ad". Index 1 is checked first, then index 0, and only
     * a tagged view is removed, so other children stay.
     */
    private void replaceAdView(View adView, ViewGroup.LayoutParams params) {
        View oldAd = getChildAt(1);
        if (oldAd == null || !"ad".equals(oldAd.getTag())) {
            oldAd = getChildAt(0);
        }
        if (oldAd != null && "ad".equals(oldAd.getTag())) {
            removeView(oldAd);
        }
        if (adView != null) {
            adView.setTag("ad");
            if (params != null) {
                // With children present, the new ad goes in at index 1, which keeps the child at
                // index 0 first. A null adView just removes the old ad.
                addView(adView, getChildCount() > 0 ? 1 : 0, params);
            } else {
                addView(adView);
            }
        }
    }


    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the banner's close button triggers stop(), which is empty here and left for a
            // subclass to override.
            if (v.getId() == closeButton.getId()) {
                stop();
            }
        }
    };

    /**
     * Shows the close button and text label together; the image label is not changed.
     */
    public void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (adLabelText != null) {
            adLabelText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the same pair that showCloseButton shows.
     */
    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (adLabelText != null) {
            adLabelText.setVisibility(View.GONE);
        }
    }

}
