/*
 * Shows one front or back ad inside this view group, taken from one of several sources: a
 * BaiduNative feed request, the wrapper ads FrontNativeAd, GdtVideoAd and BaiduFeedNativeAd, a
 * TTAdNative banner, an HTML or image creative, or a VideoAdView player. The base class calls the
 * overridden hooks, and each hook builds or wraps a view and attaches it with addAdView. Once the
 * image and banner paths are showing, they call filmListener.onShowForAd and start the single
 * shared countdownTimer. The timer's onFinish removes all views and calls onAdClosed.
 * countdownView and skipView always point at the most recently inflated layout, and resume, pause,
 * render and the full-screen hooks act on whichever wrapper fields are set. Failures go to
 * onAdFailed, and views and clicks are reported through EventStatistics and through reportShow and
 * reportClick for monitor URLs.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.albenex.R;
import com.albenex.ad.AdManager2;
import com.albenex.ad.AdViewGroup;
import com.albenex.dex_second.ad.nativead.BaiduFeedNativeAd;
import com.albenex.dex_second.ad.nativead.FrontNativeAd;
import com.albenex.dex_second.ad.nativead.GdtVideoAd;
import com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.CountdownHelper;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.download.DownloadListener2;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 片头广告实现
 */
public class FrontVideoAd extends AdViewGroup {

    /**
     * Only the values 4 and 5 change adPositionName in setVideoType. Any other value leaves the
     * label as it was, which is empty at construction.
     */
    private int videoType = 0;

    /**
     * Set by initScreenSize, logAdKind and the banner callback, each overwriting it with its own
     * inflated layout, so ticks go to the latest layout. While it is null, onImageLoaded returns
     * early.
     */
    private TextView countdownView = null;
    private CountdownHelper countdownTimer = null;
    /**
     * One MATCH_PARENT params object, shared by every addAdView call and by the views inserted
     * into inflated layouts.
     */
    private RelativeLayout.LayoutParams adLayoutParams = null;
    /**
     * Passed as the position label to every EventStatistics report. It stays empty unless
     * setVideoType received 4 or 5.
     */
    private String adPositionName = "";

    /**
     * Replaced by each onHtmlAdInfo call, so render releases only the newest player.
     */
    private VideoAdView videoPlayerAd = null;
    /**
     * Set only by onAdSize. Its listener uses adType 0, so its clicks and shows go to the Gdt
     * statistics calls.
     */
    private FrontNativeAd gdtNativeAd = null;
    /**
     * Set only by onSdkStart, with adType 1. resume and pause consult it only when gdtNativeAd is
     * null.
     */
    private GdtVideoAd gdtVideoAd = null;
    /**
     * 百度info
     */
    private BaiduFeedNativeAd baiduAd;

    public FrontVideoAd(Context context, String adId, String sdkAd, String adSourceName) {
        super(context, adId, sdkAd, adSourceName);
        // One timer is reused for every ad this view shows. Starting it again in onImageLoaded or
        // onLoadComplete reuses the same instance.
        countdownTimer = new CountdownHelper(this.context, countdownListener);
        adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setVideoType(int videoType) {
        this.videoType = videoType;
        // Picks the position label used in statistics: 4 selects the first label, 5 the second,
        // and anything else keeps the previous one.
        if(4 == this.videoType) {
            adPositionName = "前贴";
        } else if(5 == this.videoType) {
            adPositionName = "后贴";
        }
    }

    @Override
    public void onBaiduInit() {
        super.onBaiduInit();

        // After base init, initScreenSize builds the front layout and sends a BaiduNative feed
        // request.
        initScreenSize();
    }

    @Override
    public void onAdHide() {
        super.onAdHide();

        // Hiding also runs initScreenSize, which sends a new feed request and inflates a new
        // layout, replacing countdownView and skipView.
        initScreenSize();

    }

    @Override
    public void onAdPlaying(int sdkStart) {
        super.onAdPlaying(sdkStart);
        //初始化百度广告
        if(!TextUtils.isEmpty(apiAdId)) {
            baiduAd = new BaiduFeedNativeAd(context, apiAdId, sdkStart);
            baiduAd.setListener(new AdEventListener(1));
            addAdView(baiduAd.getAdView(), adLayoutParams);
        } else {
            onAdFailed();
        }
    }

    /**
     * 点击转全屏
     */
    private TextView skipView = null;

    /** 初始化屏幕显示 */
    private void initScreenSize() {
        // The layout is inflated and wired here but attached only when a response arrives, and the
        // countdown starts only after the image has loaded. An empty id logs and fails.
        if(!TextUtils.isEmpty(apiAdId)) {

            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.ys_ad_front_layout, null);

            Logger.logWarn("info","前贴片 百度信息流："+apiAdId);

            final LinearLayout jumpAdLayout = (LinearLayout) layout.findViewById(R.id.jump_ad);
            jumpAdLayout.setVisibility(View.VISIBLE);

            final ImageView adImage = (ImageView) layout.findViewById(R.id.ad_video_entity);
            //百度icon
            if(null != adImage){
                adImage.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
            }

            final LinearLayout progressLayout = (LinearLayout) layout.findViewById(R.id.ad_progress_view);
            //添加倒计时
            countdownView = (TextView) layout.findViewById(R.id.ad_video_countdown);
            //切换全屏
            skipView = (TextView) layout.findViewById(R.id.ad_detail_quanping);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(filmListener != null)filmListener.onClickFullWindow();
                }
            });


            Log.w("info", "mContext = " + context + " API_AD_ID: " + apiAdId);

            // The anonymous listener holds the chosen response, so the shared click listener below
            // can forward clicks to it.
            new BaiduNative(context, apiAdId, new BaiduNative.BaiduNativeNetworkListener() {

                /**
                 * 广告图片
                 */
                NativeResponse nativeResponse = null;

                /**
                 * 广告点击事件
                 */
                final View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(view.getId() == R.id.jump_ad) {
                            countdownTimer.pause();
                            FrontVideoAd.this.removeAllViews();
                            if(filmListener != null)filmListener.onAdSkipped();

                        } else if(nativeResponse != null) {
                            nativeResponse.handleClick(view);
                        }
                    }
                };



                @Override
                public void onNativeFail(NativeErrorCode arg0) {
                    Log.w("info", "arg0 = " + arg0.name());
                    FrontVideoAd.this.onAdFailed();
                }
                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    // Picks one response at random: with 3 responses, nextInt(3) yields index 0, 1
                    // or 2. An empty list is treated as no fill and fails.
                    if (list.size() > 0) {
                        nativeResponse = list.get(new Random().nextInt(list.size()));

                        AdDataEntity dataEntity = new AdDataEntity();
                        dataEntity.setUrl(nativeResponse.getImageUrl());
                        dataEntity.setTitle(nativeResponse.getDesc());
                        dataEntity.setUnique(FrontVideoAd.this.uniqueId);
                        dataEntity.setOnClickListener(clickListener);


                        // The layout is attached before the image loads, so its progress view
                        // shows meanwhile. A failed load removes all views and reports failure.
                        FrontVideoAd.this.addAdView(layout, adLayoutParams);

                        KmGlide.setImageAutoUri(context, adImage, Uri.parse(nativeResponse.getImageUrl()), new KmGlide.OnKmGlideLoadListener() {
                            @Override
                            public void loadFinish() {
                                if(filmListener != null)filmListener.onShowForAd();

                                progressLayout.setVisibility(View.GONE);
                                // The feed gives no duration here, so a fixed 10 and an empty
                                // monitor list are used. The countdown runs 10000 ms and only the
                                // EventStatistics show is sent.
                                onImageLoaded(10, new ArrayList<String>());

                            }

                            @Override
                            public void loadFailed() {
                                FrontVideoAd.this.removeAllViews();
                                FrontVideoAd.this.onAdFailed();
                            }
                        });

                        jumpAdLayout.setOnClickListener(clickListener);
                        adImage.setOnClickListener(clickListener);
                        // The impression is recorded right after wiring, before the image finishes
                        // loading.
                        nativeResponse.recordImpression(adImage);
                    } else {
                        // 广告无填充
                        FrontVideoAd.this.onAdFailed();
                    }
                }
            }).makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build());

        } else {
            Logger.logError("info", "广告位ID等于空");
            onAdFailed();
        }
    }

    /**
     * 初始化视频广告
     * @param url 播放地址
     * @param startMonitor 开始动作监测地址
     * @param endMonitor 结束动作监测地址
     * @param dataClickMonitor Data动作点击监测地址
     * @param dataClickUrl Data动作点击跳转地址
     * @param clickAction 点击行为: 1 跳转下载，其他打开地址
     */

    @Override
    public void onHtmlAdInfo(final String url, final String durationStr, final List<String> startMonitor, final List<String> endMonitor, List<String> dataClickMonitor, String dataClickUrl, int clickAction) {

        Log.d("info", "onVideoSuccess : " + url + ", duration : " + durationStr);

        // Each call creates a new player. The shared videoListener is attached to it, so its
        // shouldReportShow flag carries over from earlier players.
        this.videoPlayerAd = new VideoAdView(context);
        int duration = 0;
        // A non-numeric or null durationStr throws NumberFormatException and leaves duration at 0.
        // For example, "15" gives 15 and "abc" gives 0.
        try{
            duration = Integer.parseInt(durationStr);
        } catch(NumberFormatException ex) {
            ex.printStackTrace();
        }
        videoPlayerAd.initView();
        videoPlayerAd.setListener(videoListener);
        videoPlayerAd.loadAd(url, duration, startMonitor, endMonitor, dataClickMonitor, dataClickUrl, clickAction);

        // Only when adSourceName equals this exact label is the extra logo drawable set on the
        // player.
        if("咪咕".equals(adSourceName)) {
            videoPlayerAd.setLogo(R.drawable.ys_ic_ad_logo_migulogo);
        }

        FrontVideoAd.this.addAdView(videoPlayerAd.getView(), adLayoutParams);
    }

    @Override
    public void logAdKind(final String url, final String imageUrl, final int clickAction, final int duration,
                          String htmlUrl, final List<String> startMonitor, final List<String> endMonitor, String htmlContent,
                          final String apkName, final DownloadListener2 downloadListener) {
        // The request is counted before anything loads, so every call reports a request even if
        // loading later fails.
        EventStatistics.reportVideoRequest(context, adSourceName, adPositionName);

        final RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.ys_ad_front_layout, null);

        final ImageView adImage = (ImageView) adLayout.findViewById(R.id.ad_video_entity);
        LinearLayout jumpAdLayout = (LinearLayout) adLayout.findViewById(R.id.jump_ad);
        final LinearLayout progressLayout = (LinearLayout) adLayout.findViewById(R.id.ad_progress_view);
        countdownView = (TextView) adLayout.findViewById(R.id.ad_video_countdown);

        //切换全屏
        skipView = (TextView) adLayout.findViewById(R.id.ad_detail_quanping);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(filmListener != null)filmListener.onClickFullWindow();
            }
        });

        // Acts only when url is non-empty. It reports the click statistic and sends each
        // endMonitor URL as a click monitor. Then clickAction 0 opens url, 1 starts a download
        // with apkName and downloadListener, and any other value stops after reporting.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(url)) {
                    EventStatistics.reportVideoClick(context, adSourceName, adPositionName);
                    Log.e("ad_statistics", "图片回调点击："+endMonitor);
                    if(!ListUtils.isEmpty(endMonitor)) {
                        for(String urlStr : endMonitor) {
                            Log.e("ad_statistics", "图片回调点击："+urlStr);
                            reportClick(urlStr);
                        }
                    }
                    switch (clickAction) {
                        case 0:
                            openAdUrl(url);
                            break;
                        case 1:
                            startDownload(url, apkName, downloadListener);
                            break;
                    }
                }
            }
        });

        // Pausing the countdown first keeps its onFinish from calling onAdClosed after the skip
        // has been reported.
        jumpAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countdownTimer.pause();
                if(filmListener != null)filmListener.onAdSkipped();
                FrontVideoAd.this.removeAllViews();
            }
        });

        // A non-empty htmlContent selects the HTML path and hides the image and progress views.
        // Otherwise imageUrl is loaded into adImage through KmGlide.
        if(!TextUtils.isEmpty(htmlContent)) {
            Log.e("info", "-->Html");

            progressLayout.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);

            loadWebAd(context, htmlContent, new WebViewCallback() {
                @Override
                public void onWebViewCreated(WebView webView) {
                    try{
                        // Inserting at index 0 makes the WebView the lowest child of the
                        // RelativeLayout, so the countdown, jump and full-screen views draw over
                        // it. An exception here fails the ad.
                        adLayout.addView(webView, 0, adLayoutParams);
                    } catch(Exception ex) {
                        onAdFailed();
                    }
                }
            }, new AdWebListener() {
                @Override
                public void onLoadComplete() {
                    try{

                        // Uses the same rule as onImageLoaded. A duration of 0 runs 5 s and keeps
                        // the layout's text, while a duration of 8 shows "8" and runs 8000 ms.
                        int countDuration = 5;
                        if(0 != duration) {
                            countDuration = duration;
                            countdownView.setText("" + countDuration);
                        }

                        countdownTimer.start(countDuration * 1000);

                        // In the HTML path, adLayout joins this view only after the content has
                        // loaded, unlike the image path.
                        FrontVideoAd.this.addAdView(adLayout, adLayoutParams);

                        //上报监测
                        EventStatistics.reportVideoShow(context, adSourceName, adPositionName);
                        Log.e("ad_statistics", "H5回调显示："+startMonitor);
                        if(!ListUtils.isEmpty(startMonitor)) {
                            for(String urlStr : startMonitor) {
                                Log.e("ad_statistics", "H5回调展示："+urlStr);
                                reportShow(urlStr);
                            }
                        }

                        //告诉观察者  我们广告已显示
                        if(filmListener != null)filmListener.onShowForAd();

                    } catch(Exception ex) {
                        // An exception at any step above, including a missing countdownView,
                        // routes to onAdFailed.
                        onAdFailed();
                        ex.printStackTrace();
                    }

                    Log.d("info", "广告加载成功.............");
                }

                @Override
                public void onLoadError() {
                    FrontVideoAd.this.onAdFailed();
                }

                @Override
                public void onClick() {
                    //上报点击
                    try{
                        // An HTML click only reports the statistic and the endMonitor click URLs.
                        // Opening any target is left to the web content.
                        EventStatistics.reportVideoClick(context, adSourceName, adPositionName);

                        Log.e("ad_statistics", "H5回调点击："+endMonitor);
                        if(!ListUtils.isEmpty(endMonitor)) {
                            for(String urlStr : endMonitor) {
                                Log.e("ad_statistics", "H5回调点击："+urlStr);
                                reportClick(urlStr);
                            }
                        }

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }, null);

        } else {
            Log.e("info", "-->Image");
            progressLayout.setVisibility(View.GONE);

            // In the image path the layout is attached immediately, and the countdown and show
            // reports wait for loadFinish.
            addAdView(adLayout, adLayoutParams);

            KmGlide.setImageAutoUri(context, adImage, Uri.parse(imageUrl), new KmGlide.OnKmGlideLoadListener() {
                @Override
                public void loadFinish() {
                    if(filmListener != null)filmListener.onShowForAd();

                    // Show reporting happens only here, so an image that fails to load never
                    // counts as shown.
                    onImageLoaded(duration, startMonitor);
                }

                @Override
                public void loadFailed() {
                    FrontVideoAd.this.removeAllViews();
                    FrontVideoAd.this.onAdFailed();
                }
            });

        }
    }

    /**
     * Starts the countdown and reports the show for the image, feed and banner paths. It returns
     * silently when countdownView is null, which means no countdown and no statistics. A duration
     * of 0 runs 5 s with the layout's text unchanged. A duration of 12 shows "12" and runs 12000
     * ms. Each startMonitor URL then goes through reportShow.
     */
    private void onImageLoaded(int duration, List<String> startMonitor) {
        if(null == countdownView){
            return;
        }

        int countDuration = 5;
        if(0 != duration) {
            countDuration = duration;
            countdownView.setText(String.valueOf(countDuration));
        }

        countdownTimer.start(countDuration * 1000);
        //上报浏览
        EventStatistics.reportVideoShow(context, adSourceName, adPositionName);

        Log.e("ad_statistics", "图片回调显示："+startMonitor);
        if(!ListUtils.isEmpty(startMonitor)) {
            for(String url : startMonitor) {
                reportShow(url);
                Log.e("ad_statistics", "图片回调展示："+url);
            }
        }
    }


    /**
     * The single listener of countdownTimer. onTick writes the remaining value unless it is 0, so
     * the last non-zero number stays visible. onFinish removes the views, calls onAdClosed and
     * clears filmListener, so later callbacks from any path reach no listener.
     */
    private CountdownHelper.TickListener countdownListener = new CountdownHelper.TickListener() {
        @Override
        public void onTick(long currentTime) {
            if(countdownView != null && 0 != currentTime) {
                countdownView.setText("" + currentTime);
            }
        }

        @Override
        public void onFinish() {
            FrontVideoAd.this.removeAllViews();
            if(filmListener != null) {
                filmListener.onAdClosed();
                filmListener = null;
            }
        }
    };

    /**
     * One instance, shared by every VideoAdView created in onHtmlAdInfo.
     */
    private VideoAdView.VideoAdListener videoListener = new VideoAdView.VideoAdListener() {

        // Monitor URLs from onAdStarted are sent only the first time a non-empty list arrives.
        // Later starts report only to EventStatistics, including starts on later players, because
        // this flag is never reset.
        boolean shouldReportShow = true;

        @Override
        public void onAdError() {
            // A playback error is only logged. No onAdFailed is called and filmListener is not
            // notified.
            Log.d("info", "播放出错.........................");
        }

        @Override
        public void onAdStarted(List<String> monitorShow) {
            Log.d("info", "开始播放......................");
            EventStatistics.reportVideoShow(context, adSourceName, adPositionName);

            //视频上报浏览
            if(!ListUtils.isEmpty(monitorShow) && shouldReportShow) {
                for(String url : monitorShow) {
                    Log.e("ad_statistics", "视频展示："+url);
                    reportShow(url);
                }
                shouldReportShow = false;
            }
        }

        @Override
        public void onFullWinClick() {
            if(filmListener != null)filmListener.onClickFullWindow();
        }

        @Override
        public void onAdSkipped() {
            FrontVideoAd.this.removeAllViews();
            if(filmListener != null)filmListener.onAdSkipped();
        }

        @Override
        public void onClickAd(String dataClickUrl, List<String> dataClickMonitor, int clickAction) {
            // clickAction 1 starts a download of dataClickUrl with no apk name or listener, and
            // any other value opens it. The click statistic and every dataClickMonitor URL follow
            // in both cases.
            if(clickAction == 1){
                startDownload(dataClickUrl, null, null);
            }else{
                openAdUrl(dataClickUrl);
            }
            //上报点击
            EventStatistics.reportVideoClick(context, adSourceName, adPositionName);

            Log.e("ad_statistics", "视频点击-->："+dataClickMonitor);
            if(!ListUtils.isEmpty(dataClickMonitor)) {
                for(String url : dataClickMonitor) {
                    Log.e("ad_statistics", "视频点击："+url);
                    reportClick(url);
                }
            }
        }

        @Override
        public void onAdCompleted(List<String> monitorComplete) {
            // Completion monitor URLs go through reportShow, like show monitors. No statistic is
            // sent and the views stay attached.
            if(!ListUtils.isEmpty(monitorComplete)) {
                for(String url : monitorComplete) {
                    reportShow(url);
                }
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        // Only delegates to the base class.
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }

    /**
     * Resumes the video view and the active SDK ad. Only the first non-null of gdtNativeAd,
     * gdtVideoAd or baiduAd is touched; when none of the three exists, the shared countdown gets
     * an immediate tick, which starts it again.
     */
    @Override
    public void resume() {
        super.resume();
        if(videoPlayerAd != null) {
            videoPlayerAd.resume();
        }

        if(gdtNativeAd != null) {
            gdtNativeAd.resumeTimer();
        } else if (gdtVideoAd != null) {
            gdtVideoAd.resume();
        }
        else if (baiduAd!=null){
            baiduAd.onResume();
        }
        else {
            countdownTimer.tickNow();
        }


    }

    /**
     * Pauses the video view and the active SDK ad, in the same order as resume(). When no SDK ad
     * exists, the shared countdown is stopped.
     */
    @Override
    public void pause() {
        super.pause();
        if(videoPlayerAd != null) {
            videoPlayerAd.pause();
        }

        if(gdtNativeAd != null) {
            gdtNativeAd.pauseTimer();
        } else if (gdtVideoAd != null) {
            gdtVideoAd.pause();
        }
        else if (baiduAd!=null){
            baiduAd.onPause();
        }
        else {
            countdownTimer.stop();
        }

    }

    @Override
    public void onAdSize(int width, int height) {
        Log.e("info", "请求前贴片广点通图片广告");
        // With an ad id, a FrontNativeAd of width by height is created with adType 0 and attached
        // at once. An empty id fails.
        if(!TextUtils.isEmpty(apiAdId)) {
            Log.e("info", "进入GDT...");
            gdtNativeAd = new FrontNativeAd(context, apiAdId, sdkAd, width, height);
            gdtNativeAd.setListener(new AdEventListener(0));
            addAdView(gdtNativeAd.getAdView(), adLayoutParams);
        } else {
            Log.e("info", "进入GDT失败...");
            onAdFailed();
        }
    }

    @Override
    public void onSdkStart(int sdkStart) {
        Log.e("info", "请求前贴片广点通视频广告");
        // Works like onAdSize, but wraps a GdtVideoAd with adType 1, passing sdkStart.
        if(!TextUtils.isEmpty(apiAdId)) {
            Log.e("info", "进入GDT...");
            gdtVideoAd = new GdtVideoAd(context, apiAdId, sdkStart);
            gdtVideoAd.setListener(new AdEventListener(1));
            addAdView(gdtVideoAd.getAdView(), adLayoutParams);
        } else {
            Log.e("info", "进入GDT失败...");
            onAdFailed();
        }
    }

    @Override
    public void onManisInit() {
        super.onManisInit();
        // Requests a banner for apiAdId that accepts a 600 by 388 image and supports deep links.
        // An error fails the ad.
        TTAdNative  adNative = AdManager2.getInstance().createAdNative(context);
        //穿山甲图片广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(apiAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 388)
                .build();

        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener(){
            @Override
            public void onError(int i, String msg) {
                Logger.logError("TtAd", "TtAd onFailed : i : " + i + " msg: " + msg);
                onAdFailed();
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                // A null context returns without attaching anything or reporting a failure.
                if(context == null) {
                    return;
                }

                final RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.ys_ad_front_layout, null);

                Logger.logWarn("info","前贴片 百度信息流："+apiAdId);

                final LinearLayout jumpAdLayout = (LinearLayout) adLayout.findViewById(R.id.jump_ad);
                jumpAdLayout.setVisibility(View.VISIBLE);

                final ImageView adImage = (ImageView) adLayout.findViewById(R.id.ad_video_entity);
                //百度icon
                if(null != adImage){
                    adImage.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
                }

                final LinearLayout progressLayout = (LinearLayout) adLayout.findViewById(R.id.ad_progress_view);
                //添加倒计时
                countdownView = (TextView) adLayout.findViewById(R.id.ad_video_countdown);
                //切换全屏
                skipView = (TextView) adLayout.findViewById(R.id.ad_detail_quanping);
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(filmListener != null)filmListener.onClickFullWindow();
                    }
                });

                AdDataEntity dataEntity = new AdDataEntity();
                dataEntity.setUnique(FrontVideoAd.this.uniqueId);

                // The banner rotates every 30 * 1000 = 30000 ms.
                ttBannerAd.setSlideIntervalTime(30 * 1000);

                View ttBannerView = ttBannerAd.getBannerView();
                Logger.logError("TtAd", "TtAd onBannerAdLoad");
                // A null banner view attaches nothing and reports no failure.
                if (ttBannerView != null) {
                    progressLayout.setVisibility(View.GONE);
                    // 给广告布局添加banner的view

                    adLayout.setVisibility(View.VISIBLE);
                    // The banner goes at index 0, beneath the overlay views. The layout is then
                    // attached, the show is notified, and a 10-second countdown starts with no
                    // monitor URLs.
                    adLayout.addView(ttBannerView, 0, adLayoutParams);
                    FrontVideoAd.this.addAdView(adLayout, adLayoutParams);

                    jumpAdLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            countdownTimer.pause();
                            FrontVideoAd.this.removeAllViews();
                            if(filmListener != null)filmListener.onAdSkipped();
                        }
                    });

                    if(filmListener != null) filmListener.onShowForAd();

                    onImageLoaded(10, new ArrayList<String>());
                }
            }
        });
    }

    @Override
    public void render() {
        // Destroys or clears each wrapper that exists, releases the player and pauses the shared
        // countdown. The fields are not set to null, so later resume or pause calls still reach
        // these objects.
        super.render();
        Log.w("info", "广告销毁--------------------------------");

        if(gdtVideoAd != null) {
            gdtVideoAd.destroy();
        }

        if(gdtNativeAd != null) {
            gdtNativeAd.clearAd();
        }

        if(videoPlayerAd != null) {
            videoPlayerAd.release();
        }

        if(baiduAd != null) {
            baiduAd.onDestroy();
        }

        if(countdownTimer != null) {
            countdownTimer.pause();
        }


    }

    /**
     * 全屏状态（隐藏）
     */
    @Override
    protected void onActionStart() {
        super.onActionStart();

        // Hides this view's full-screen toggle and the full-screen buttons of the player and
        // gdtNativeAd. gdtVideoAd and baiduAd are left as they are.
        if (skipView!=null){
            skipView.setVisibility(View.GONE);
        }
        //视频广告是否显示
        if (videoPlayerAd!=null){
            videoPlayerAd.hideFullWin();
        }
        //图片广告是否显示
        if (gdtNativeAd!=null){
            gdtNativeAd.hideFullscreenButton();
        }
    }

    /**
     * 恢复正常显示
     */
    @Override
    protected void onActionStop() {
        super.onActionStop();

        if (skipView!=null){
            skipView.setVisibility(View.VISIBLE);
        }
        //视频广告是否显示
        if (videoPlayerAd!=null){
            videoPlayerAd.showFullWin();
        }
        //图片广告是否显示
        if (gdtNativeAd!=null){
            gdtNativeAd.showFullscreenButton();
        }
    }


    /**
     * Receives wrapper callbacks. adType 0 is used for gdtNativeAd and 1 for gdtVideoAd and
     * baiduAd, and it selects which statistics calls fire.
     */
    private class AdEventListener extends NativeAdCallbackAdapter {

        int adType = 0;

        public AdEventListener(int type) {
            super();
            adType = type;
        }

        @Override
        public void onAdFinished() {
            // Like the countdown's onFinish, this clears the views, closes the ad and drops
            // filmListener. The play-finish statistic is sent only for adType 1.
            FrontVideoAd.this.removeAllViews();
            if(filmListener != null) {
                filmListener.onAdClosed();
                filmListener = null;
            }

            switch (adType) {
                case 1:
                    EventStatistics.reportVideoPlayFinish(context, adSourceName, adPositionName);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSkip() {
            // Unlike onAdFinished, a skip keeps filmListener, so the owner can still receive later
            // callbacks.
            FrontVideoAd.this.removeAllViews();
            if(filmListener != null)filmListener.onAdSkipped();

        }

        @Override
        public void onViewAttached(View view) {
            // This callback is handled as a failure: all views are removed, then onAdFailed runs.
            Log.e("info", "广告失败...");

            FrontVideoAd.this.removeAllViews();
            FrontVideoAd.this.onAdFailed();
        }

        @Override
        public void onAdClick() {
            // adType 0 sends the Gdt click report with empty extra fields, 1 sends the video click
            // report, and other values send nothing.
            switch (adType) {
                case 0:
                    EventStatistics.reportGdtClick(context, adSourceName, "", adPositionName, "");
                    break;
                case 1:
                    EventStatistics.reportVideoClick(context, adSourceName, adPositionName);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onDetailClick() {
            if(filmListener != null)filmListener.onClickFullWindow();
        }

        /**
         * A view click is handled as the show event: onShowForAd plus the show statistic for adType.
         */
        @Override
        public void onViewClicked(View view) {
            if(filmListener != null)filmListener.onShowForAd();

            switch (adType) {
                case 0:
                    EventStatistics.reportGdtShow(context, adSourceName, "", adPositionName, "");
                    break;
                case 1:
                    EventStatistics.reportVideoShow(context, adSourceName, adPositionName);
                    break;
                default:
                    break;
            }
        }
    }

}
