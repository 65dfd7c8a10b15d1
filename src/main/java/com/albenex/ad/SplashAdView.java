/*
 * Loads one launch-screen ad into a host layout, reporting its lifecycle to filmListener and
 * clicks to adClickListener. Each overridden hook covers one source: Baidu mobads in onBaiduInit,
 * the SplashAD SDK in onAdSize, the TTAdNative SDK in onManisInit, the app's own API ad in
 * logAdKind, and an in-app promotion image in onOtherAdInfo. A shown ad makes the skip button and
 * container visible; a missing or failed ad calls onAdFailed. Image and web ads end themselves 3 s
 * after loading, and render tears everything down.
 */
package com.albenex.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.OtherAdEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.download.DownloadListener2;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 开屏广告
 */
@SuppressLint("ViewConstructor")
public class SplashAdView extends AdViewGroup {

    /**
     * Every loading path below ends either in filmListener callbacks (onAdAction, onShowForAd,
     * onFinishAd, onAdSkipped) or in onAdFailed. filmListener is checked for null each time because
     * render() sets it to null.
     */
    private static final String TAG = "info";

    /**
     * Skip control; a tap reports onAdSkipped. The SplashAD path also writes its countdown here,
     * and the TT path hides it.
     */
    private TextView skipButton = null;
    private ImageView adImageView = null;
    /**
     * Container for the Baidu and SplashAD views and for the web ad's WebView; the TT path uses
     * launcher_ad_full_container instead.
     */
    private RelativeLayout adContainer = null;
    /**
     * Host layout given by the caller; every child view is looked up in it, and the API and
     * promotion paths put their click listener on it.
     */
    private View adRootView;
    /**
     * Set only when the web API ad creates its WebView; render detaches and destroys it.
     */
    private WebView webView;

    /**
     * Views are bound at once, so adView must already contain the expected ids; a missing skip
     * button makes bindViews throw on setOnClickListener.
     */
    public SplashAdView(Context context, View adView, String adId, String adKey) {
        super(context, adId, adKey, "");
        adRootView = adView;
        bindViews(adRootView);
    }

    private void bindViews(View view) {
        adImageView = (ImageView) view.findViewById(R.id.ad_view);
        // adLogo is a base-class field, filled from the host layout here.
        adLogo = (ImageView) view.findViewById(R.id.ad_splash_logo);
        skipButton = (TextView) view.findViewById(R.id.ad_click_jump_ad);
        adContainer = (RelativeLayout) view.findViewById(R.id.launcher_ad_container);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != filmListener) {
                    filmListener.onAdSkipped();
                }
            }
        });
    }

    /**
     * Makes the skip button and container visible. Each success path calls it before signalling,
     * and only while filmListener is set.
     */
    private void initScreenSize() {
        skipButton.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBaiduInit() {
        super.onBaiduInit();
        Log.w(TAG, "进入百度...");
        // Only the override bodies are relied on here: onAdDismissed finishes the ad, onAdFailed
        // goes to loadNextAd, onAdPresent reports a show and readiness, and onAdClick a click.
        com.baidu.mobads.SplashAdListener splashListener = new com.baidu.mobads.SplashAdListener() {

            /**
             * 广告关闭
             */
            @Override
            public void onAdDismissed() {
                Log.e(TAG, "baidu splash onAdDismissed");
                if (null != filmListener) {
                    filmListener.onFinishAd();
                }

            }

            /**
             * 广告展示失败
             */
            @Override
            public void onAdFailed(String info) {
                Log.e(TAG, "baidu splash  onAdFailed");
                // A Baidu failure ends in onAdFailed through loadNextAd.
                loadNextAd();

            }

            /**
             * 广告加载成功
             */
            @Override
            public void onAdPresent() {
                Log.w(TAG, "baidu splash  onAdPresent");
                // The show is reported even when filmListener is already null; only the UI and
                // listener calls depend on it.
                EventStatistics.reportSplashShow(MyApplicationLike.mContext, adSourceName);
                if (null != filmListener) {
                    initScreenSize();
                    filmListener.onShowForAd();
                    filmListener.onAdAction("", 0);
                }
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "baidu splash  onAdClick");
                if (null != adClickListener) {
                    adClickListener.onAdClick("baidu");
                }
                EventStatistics.reportSplashClick(MyApplicationLike.mContext, adSourceName);
            }

        };
        // Constructing the SplashAd with adContainer and the listener is the whole request; no
        // reference to it is kept.
        new com.baidu.mobads.SplashAd(context, adContainer, splashListener, apiAdId, true);
    }

    /**
     * Only delegates to onAdFailed.
     */
    private void loadNextAd() {
        onAdFailed();
    }

    /**
     * Renders the app's own API ad. The title is set at once and a click handler is put on the
     * root view; then a non-empty info string is loaded as a web page, otherwise imgUrl is loaded
     * into the image view. Both branches signal filmListener on load, end the ad 3000 ms later and
     * report showlog URLs.
     */
    @Override
    public void logAdKind(final String clickUrl, final String imgUrl, final int kind, final int style, final String title,
                          final List<String> showlog, final List<String> clicklog, final String info, final String downloadUrl,final DownloadListener2 downloadListener) {

        Log.w(TAG, "----->>>> <<<<<<< isApiAd = " + isApiAd);
        final View rootView = adRootView;
        final TextView titleText = (TextView) rootView.findViewById(R.id.ad_click_to_detail);
        titleText.setText(title);

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty clickUrl makes the ad inert: no report and no action.
                if (TextUtils.isEmpty(clickUrl)) {
                    return;
                }
                EventStatistics.reportSplashClick(MyApplicationLike.mContext, adSourceName);
                if (!ListUtils.isEmpty(clicklog)) {
                    for (String url : clicklog) {
                        reportClick(url);
                    }
                }
                // kind 0 opens clickUrl and notifies adClickListener; kind 1 starts a download
                // without notifying it; any other kind only reports. Example: kind 1 with a
                // non-empty clickUrl reports the click and each clicklog URL, then calls
                // startDownload.
                switch (kind) {
                    case 0:

                        /**
                         * 网页广告点击
                         */
                        openAdUrl(clickUrl);
                        if (null != adClickListener) {
                            Log.w(TAG, "点击 API-H5广告....");
                            adClickListener.onAdClick("");
                        }
                        break;
                    case 1:
                        startDownload(clickUrl, downloadUrl, downloadListener);
                        break;

                }
            }
        });

        // A non-empty info takes the web path, and imgUrl is then ignored.
        if (!TextUtils.isEmpty(info)) {
            Log.w(TAG, "添加API-H5广告....");
            // This view stays GONE until onLoadComplete, so a page that never loads is never shown.
            setVisibility(View.GONE);
            loadWebAd(context, info, new WebViewCallback() {
                @Override
                public void onWebViewCreated(WebView webView) {
                    SplashAdView.this.webView = webView;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Index 0 places the WebView below any views already in adContainer, filling
                    // it in both directions.
                    adContainer.addView(webView, 0, params);
                }
            }, new AdWebListener() {
                @Override
                public void onLoadComplete() {
                    if (null != filmListener) {
                        initScreenSize();
                        // The second onAdAction argument is 0 for API ads and 1 otherwise; the
                        // image branch uses the same split.
                        if (isApiAd) {
                            filmListener.onAdAction("", 0);
                        } else {
                            filmListener.onAdAction("", 1);
                        }
                    }

                    // Ends the splash 3000 ms after loading on the current thread's looper; the
                    // null check covers render having run in between.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != filmListener) {
                                filmListener.onFinishAd();
                            }

                        }
                    }, 3000);

                    // Visibility is restored before reporting. The catch keeps a failing report
                    // from breaking out of onLoadComplete.
                    try {
                        setVisibility(View.VISIBLE);
                        EventStatistics.reportSplashShow(MyApplicationLike.mContext, adSourceName);
                        if (!ListUtils.isEmpty(showlog)) {
                            for (String url : showlog) {
                                reportShow(url);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A page load failure goes straight to onAdFailed.
                @Override
                public void onLoadError() {
                    onAdFailed();
                }

                @Override
                public void onClick() {
                    try {
                        EventStatistics.reportSplashClick(MyApplicationLike.mContext, adSourceName);
                        if (!ListUtils.isEmpty(clicklog)) {
                            for (String url : clicklog) {
                                reportClick(url);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, adClickListener);
        } else {

            Log.w(TAG, "添加API图片广告....");
            // An empty imgUrl fails at once after clearing this view's children.
            if (!TextUtils.isEmpty(imgUrl)) {
                KmGlide.setImageAutoUri(MyApplicationLike.mContext, adImageView, Uri.parse(imgUrl), new KmGlide.OnKmGlideLoadListener() {
                    @Override
                    public void loadFinish() {
                        // render sets context to null, so an image that finishes after teardown
                        // triggers nothing: no listener call, no timer and no reports.
                        if (null != context) {
                            if (null != filmListener) {
                                initScreenSize();
                                if (isApiAd) {
                                    filmListener.onAdAction("", 0);
                                } else {
                                    filmListener.onAdAction("", 1);
                                }

                            }

                            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != filmListener) {
                                        filmListener.onFinishAd();
                                    }

                                }
                            }, 3000);

                            EventStatistics.reportSplashShow(MyApplicationLike.mContext, adSourceName);
                            if (!ListUtils.isEmpty(showlog)) {
                                for (String url : showlog) {
                                    reportShow(url);
                                }

                            }
                        }

                    }

                    @Override
                    public void loadFailed() {
                        Log.w(TAG, "添加API图片失败....");
                        // Removes this view's own children, not those of adRootView.
                        removeAllViews();
                        onAdFailed();

                    }
                });
            } else {
                removeAllViews();
                onAdFailed();
                Log.w(TAG, "添加API图片地址为空....");
            }

        }

    }

    /**
     * Requests the SplashAD ad here, using apiAdId as the placement id; an empty id fails at once.
     * The width and height only go to super, and context must be an Activity for the cast.
     */
    @Override
    public void onAdSize(int width, int height) {
        super.onAdSize(width, height);
        Log.e(TAG, "请求开屏广点通广告 API_AD_ID: " + apiAdId);

        if (!TextUtils.isEmpty(apiAdId)) {

            // skipButton is handed to the SDK as its skip view, and the SDK draws into
            // adContainer.
            new SplashAD((Activity) context, adContainer, skipButton, "YOUR_GDT_APP_ID", apiAdId, new SplashADListener() {

                @Override
                public void onADDismissed() {
                    Log.i(TAG, "gdt onADDismissed");
                    if (null != filmListener) {
                        filmListener.onFinishAd();
                    }

                }

                @Override
                public void onNoAD(AdError error) {
                    Logger.logInfo(TAG, "gdt，开屏原生广告－无广告");
                    onAdFailed();

                }

                @Override
                public void onADPresent() {
                    Log.i(TAG, "gdt onADPresent");
                    if (null != filmListener) {
                        initScreenSize();
                        filmListener.onShowForAd();
                        filmListener.onAdAction("", 0);
                    }
                }

                @Override
                public void onADClicked() {
                    if (null != adClickListener) {
                        adClickListener.onAdClick("gdt");
                    }

                    Logger.logInfo(TAG, "gdt，onADClicked");

                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    Logger.logInfo(TAG, "gdt，onADTick time: " + millisUntilFinished);
                    // Rounds the remaining time to whole seconds: 2600 ms shows 3, 1400 ms shows
                    // 1, 400 ms shows 0.
                    skipButton.setText("点击跳过" + Math.round(millisUntilFinished / 1000.0f));
                    skipButton.setVisibility(View.VISIBLE);
                    // Under 1000 ms the splash is finished here rather than waiting for
                    // onADDismissed, which can also call onFinishAd.
                    if (millisUntilFinished < 1000) {
                        if (null != filmListener) {
                            filmListener.onFinishAd();
                        }

                    }

                }

                @Override
                public void onADExposure() {
                    Logger.logInfo(TAG, "gdt，onADExposure: ");

                }

            }, 3000);

        } else {
            onAdFailed();
        }

    }

    /**
     * Shows an in-app promotion image whose click opens a topic, detail or channel page chosen by
     * adType. Unlike the API image path, onShowForAd is never called, the show is reported only
     * while filmListener is set, and an empty image URL fails at once.
     */
    @Override
    public void onOtherAdInfo(final OtherAdEntity.InfoEntity info, final String adType) {

        super.onOtherAdInfo(info, adType);
        Log.w(TAG, ".......initOtherAd......");
        View rootView = adRootView;
        String imgUrl = info.getImgUrl();
        Log.w(TAG, "imgUrl = " + imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != adClickListener) {
                        Log.w(TAG, "Splash 点击 initOtherAd....");
                        adClickListener.onAdClick("other");
                    }
                    // Any other adType value only notifies adClickListener and reports the click,
                    // with no navigation.
                    if ("ad_zt".equals(adType)) {
                        Navigator.openCustomChannelFromKey(context, info.getZtName(), info.getZtId());
                    } else if ("ad_detail".equals(adType)) {
                        int detailId = info.getDetailId();
                        Navigator.openDetailsWithMain(context, detailId, info.getDetailType());

                    } else if ("ad_channel".equals(adType)) {
                        Navigator.openMainWithCategory(context, info.getChannelCate());
                    }

                    EventStatistics.reportSplashClick(MyApplicationLike.mContext, adSourceName);

                }
            });

            KmGlide.setImageAutoUriNoAnim(MyApplicationLike.mContext, adImageView, Uri.parse(imgUrl), new KmGlide.OnKmGlideLoadListener() {
                @Override
                public void loadFinish() {
                    Log.w(TAG, "-->> loadFinish");
                    if (null != filmListener) {
                        initScreenSize();
                        filmListener.onAdAction("", 1);
                        EventStatistics.reportSplashShow(MyApplicationLike.mContext, adSourceName);
                    }

                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != filmListener) {
                                filmListener.onFinishAd();
                            }

                        }
                    }, 3000);
                }

                @Override
                public void loadFailed() {
                    Log.w(TAG, "-->> loadFailed");
                    removeAllViews();
                    onAdFailed();
                }
            });
        } else {
            onAdFailed();
        }
    }

    @Override
    public void initHmNative() {
        super.initHmNative();
        Integer slotId = AdConfig.SLOT_114;
        try {
            slotId = Integer.parseInt(apiAdId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "hm initHmNativeAd Splash");
    }

    /**
     * Loads a TT splash through the manager from AdManager2.getInstance(), requesting an image the
     * size of the screen and allowing deep links. Errors and timeouts call onAdFailed; a loaded
     * ad's view replaces the container's children, and its interaction callbacks map to
     * adClickListener and filmListener.
     */
    @Override
    public void onManisInit() {
        super.onManisInit();
        Logger.logError(TAG, "TtAd: Splash: ");

        // This local shadows the field, so the TT ad goes into the full-screen container, never
        // into launcher_ad_container.
        RelativeLayout adContainer = (RelativeLayout) adRootView.findViewById(R.id.launcher_ad_full_container);
        TTAdManager mInstance = AdManager2.getInstance();
        TTAdNative mTTAdNative = mInstance.createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(apiAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenLayout.getScreenWidth(context), ScreenLayout.getScreenHeight(context))
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Logger.logError(TAG, "TtAd: code: " + code + " message: " + message);
                onAdFailed();
            }

            @MainThread
            @Override
            public void onTimeout() {
                //展示超时时调用
                Logger.logError(TAG, "TtAd: Splash onTimeout");
                onAdFailed();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Logger.logError(TAG, "TtAd: onSplashAdLoad: load success");
                Log.d(TAG, "开屏广告请求成功");
                // A null ad returns without calling onAdFailed, so filmListener gets no callback
                // from this load.
                if (null == ad) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                adContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                adContainer.addView(view);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        if (null != adClickListener) {
                            adClickListener.onAdClick("穿山甲");
                        }


                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        if (null != filmListener) {
                            initScreenSize();
                            // initScreenSize has just shown the skip button; it is hidden again
                            // here because the TT ad reports skips through onAdSkip.
                            skipButton.setVisibility(View.GONE);
                            filmListener.onShowForAd();
                            filmListener.onAdAction("", 0);
                        }


                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        if (null != filmListener) {
                            filmListener.onAdSkipped();
                        }


                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        if (null != filmListener) {
                            // Time running out ends the splash the same way as dismissal on the
                            // other paths.
                            filmListener.onFinishAd();
                        }
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void resume() {
        // Only the base behaviour; resuming neither restarts nor signals the splash.
        super.resume();

    }

    @Override
    public void pause() {
        // Pausing ends the splash: filmListener gets onFinishAd, not a pause.
        super.pause();
        if (null != filmListener) {
            filmListener.onFinishAd();
        }
    }

    /**
     * Tears the splash down: after super.render, the WebView is detached from its parent before it
     * is stopped and destroyed. Any exception there is printed and does not stop the steps that
     * follow.
     */
    @Override
    public void render() {
        super.render();

        try {
            Logger.logError("adForSplash", "destroyAd()");
            if (null != webView) {
                ViewParent viewParent = webView.getParent();
                if (null != viewParent) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                webView.stopLoading();
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nulling context silences a pending API image load, and nulling filmListener silences
        // every other pending callback, including the 3000 ms finish timers.
        context = null;
        filmListener = null;
        removeAllViews();

    }

}
