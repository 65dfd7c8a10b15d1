/*
 * Splash-screen ad that reuses views from a launcher layout passed in at construction and fills
 * them from one of several sources: two SDK splash classes, a server-supplied HTML page or image,
 * or an in-app entry delivered through onOtherAdInfo. Every source either reaches onAdShow on the
 * listener, followed by onAdFinish from the SDK or from a timer, or falls back to onAdFailed
 * inherited from AdView2. Show callbacks reveal the skip text and container through
 * initScreenSize. The HTML, image and in-app paths post onAdFinish 3 seconds after showing. load()
 * tears the view down and clears context and listener, which also silences finish callbacks that
 * are still queued.
 */
package com.albenex.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.OtherAdEntity;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.util.ActivityTracker;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.download.DownloadInfo;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 开屏广告
 */

@SuppressLint("ViewConstructor")
public class SplashAdView extends AdView2 {
    /**
     * Taken from the launcher layout; a tap goes to onSkipClick, and the countdown in initGdtAd
     * rewrites its text.
     */
    private TextView skipText = null;
    private ImageView adImage = null;
    private TextView adText = null;
    /**
     * SDK ads render into this container, and the HTML path inserts its web view here.
     */
    private RelativeLayout adContainer = null;
    /**
     * Root launcher layout: child views are looked up in it, and click handlers for the whole ad
     * are set on it.
     */
    private View adView;

    /**
     * Stored only so that load() can detach and destroy it.
     */
    private WebView webView;

    public SplashAdView(Context context, View view, String pageName, String channelName) {
        super(context, pageName, channelName, "");
        // The layout must be non-null and contain the expected ids; the fields are found by direct
        // lookup, and the skip text gets its click listener immediately, so a layout without that
        // id fails here.
        adView = view;
        bindViews(adView);
    }

    private void bindViews(View view) {
        adImage = (ImageView) view.findViewById(R.id.ad_view);
        adText = (TextView) view.findViewById(R.id.ad_splash_wenzi);
        // frontLogo is a field inherited from AdView2 and is filled from this layout.
        frontLogo = (ImageView) view.findViewById(R.id.ad_splash_logo);
        skipText = (TextView) view.findViewById(R.id.ad_click_jump_ad);
        adContainer = (RelativeLayout) view.findViewById(R.id.launcher_ad_container);
        // Skipping only informs the listener; closing the splash is left to the listener.
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filmListener != null) {
                    filmListener.onSkipClick();
                }
            }
        });
    }

    /**
     * Called only from show callbacks, and only when a listener is set, so without a listener the
     * skip text and container keep the visibility the layout gave them.
     */
    private void initScreenSize() {
        skipText.setVisibility(VISIBLE);
        adContainer.setVisibility(VISIBLE);
    }

    /**
     * 请求百度广告
     */
    @Override
    public void initBaiduAd() {
        super.initBaiduAd();
        Log.w("info", "进入百度...");
        // Maps the SDK callbacks: dismiss becomes onAdFinish, failure becomes onAdFailed, present
        // becomes a show record plus listener show events, and click notifies the click listener
        // with a source tag before recording the click.
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                Log.e("info", "baidu splash onAdDismissed");
                if (filmListener != null) {
                    filmListener.onAdFinish();
                }
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.e("info", "baidu splash  onAdFailed");
                // An SDK failure passes straight to AdView2's onAdFailed through loadNextAd.
                loadNextAd();
            }

            @Override
            public void onAdPresent() {
                Log.w("info", "baidu splash  onAdPresent");
                // The show is recorded before the listener check, so it counts even when no
                // listener is set.
                ActivityTracker.trackAdShow(MyApplicationLike.mContext, adSourceName);
                if (filmListener != null) {
                    initScreenSize();
                    filmListener.onSdkAdPresent();
                    filmListener.onAdShow("", 0);
                }
            }

            @Override
            public void onAdClick() {
                Log.e("info", "baidu splash  onAdClick");
                if (adClickListener != null) {
                    adClickListener.onAdClick("baidu");
                }
                ActivityTracker.trackAdClick(MyApplicationLike.mContext, adSourceName);
            }
        };

        // Creating the SDK object starts the request into adContainer. The object is not kept, so
        // the listener above is the only link back to this view.
        new SplashAd(context, adContainer, listener, apiAdId, true);
    }

    private void loadNextAd() {
        onAdFailed();
    }

    @Override
    public void showOtherAd(final String clickUrl, final String imageUrl,
                            final int actionType, int apkId, String isVideo,
                            final List<String> adSlotId, final List<String> showCountUrl,
                            final String htmlUrl, final String apkName,
                            final DownloadInfo downloadInfo) {
        Log.w("info", "----->>>> <<<<<<< isApiAd = " + isApiAd);

        // The isVideo string is written straight into the detail label, whatever text the server
        // sends.
        TextView tvSkip = (TextView) adView.findViewById(R.id.ad_click_to_detail);
        tvSkip.setText(isVideo);
        // The whole adView is clickable, but nothing happens while clickUrl is empty. Every click
        // passes each URL in showCountUrl to reportClick again.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(clickUrl)) {
                    ActivityTracker.trackAdClick(MyApplicationLike.mContext, adSourceName);

                    if (!ListUtils.isEmpty(showCountUrl)) {
                        for (String url : showCountUrl) {
                            reportClick(url);
                        }
                    }
                    // Action 0 opens clickUrl through handleAdClick and notifies the click
                    // listener with an empty tag; action 1 downloads clickUrl under apkName. Any
                    // other value only records the click and reports the click URLs.
                    switch (actionType) {
                        case 0: // 打开链接
                            handleAdClick(clickUrl);
                            if (adClickListener != null) {
                                Log.w("info", "点击 API-H5广告....");
                                adClickListener.onAdClick("");
                            }
                            break;
                        case 1: // 下载
                            startDownload(clickUrl, apkName, null);
                            break;
                    }
                }
            }
        });

        // HTML takes precedence: when htmlUrl is non-empty, imageUrl is never read.
        if (!TextUtils.isEmpty(htmlUrl)) { //增加原生html的广告
            Log.w("info", "添加API-H5广告....");
            // The view stays hidden until onPageLoaded makes it visible, so a page that fails or
            // is still loading is never shown.
            setVisibility(GONE);
            showHtmlAd(context, htmlUrl, new OnWebViewListener() {
                @Override
                public void onWebViewReady(final WebView webView) {
                    SplashAdView.this.webView = webView;
                    //add webView
                    RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // Index 0 puts the web view beneath the container's existing children, so
                    // views from the layout, such as the skip text, draw on top of it.
                    adContainer.addView(webView, 0, tmpParams);
                }
            }, new WebAdCallback() {
                @Override
                public void onPageLoaded() {
                    if (filmListener != null) {
                        initScreenSize();
                        // The second argument is 0 for API ads and 1 otherwise; the image path
                        // below uses the same rule.
                        if (isApiAd) {
                            filmListener.onAdShow("", 0);
                        } else {
                            filmListener.onAdShow("", 1);
                        }
                    }
                    // Posts onAdFinish 3000 ms later on the calling thread's looper. If load() ran
                    // in the meantime, filmListener is null and nothing fires.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (filmListener != null) {
                                filmListener.onAdFinish();
                            }
                        }
                    }, 3000L);
                    // Exceptions from showing, recording or reporting are printed and swallowed;
                    // by then the listener has already been told about the show.
                    try {
                        setVisibility(VISIBLE);
                        ActivityTracker.trackAdShow(MyApplicationLike.mContext, adSourceName);

                        // Each URL in adSlotId is passed to reportImpression once per page load.
                        if (!ListUtils.isEmpty(adSlotId)) {
                            for (String url : adSlotId) {
                                reportImpression(url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageError() {
                    // A page error reports failure directly; the view stays hidden because it was
                    // set to GONE above.
                    onAdFailed();
                }

                @Override
                public void onAdClick() {
                    // A click inside the page records the click and reports the click URLs, the
                    // same as the root click handler, but it does not look at actionType.
                    try {
                        ActivityTracker.trackAdClick(MyApplicationLike.mContext, adSourceName);
                        if (!ListUtils.isEmpty(showCountUrl)) {
                            for (String url : showCountUrl) {
                                reportClick(url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, adClickListener);
        } else {
            Log.w("info", "添加API图片广告....");
            // The image path fails at once on an empty imageUrl, after clearing its children.
            if (!TextUtils.isEmpty(imageUrl)) {
                KmGlide.setImageAutoUri(MyApplicationLike.mContext, adImage, Uri.parse(imageUrl), new KmGlide.OnKmGlideLoadListener() {
                    @Override
                    public void loadFinish() {
                        // load() sets context to null, so an image that finishes loading after
                        // teardown shows nothing and schedules no finish.
                        if (context != null) {
                            if (filmListener != null) {
                                initScreenSize();
                                if (isApiAd) {
                                    filmListener.onAdShow("", 0);
                                } else {
                                    filmListener.onAdShow("", 1);
                                }
                            }
                            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (filmListener != null) {
                                        filmListener.onAdFinish();
                                    }
                                }
                            }, 3000L);
                            ActivityTracker.trackAdShow(MyApplicationLike.mContext, adSourceName);

                            if (!ListUtils.isEmpty(adSlotId)) {
                                for (String url : adSlotId) {
                                    reportImpression(url);
                                }
                            }
                        }
                    }

                    @Override
                    public void loadFailed() {
                        Log.w("info", "添加API图片失败....");
                        // Children are cleared before the failure is reported, so the layout holds
                        // no partial ad when the next step runs.
                        removeAllViews();
                        onAdFailed();
                    }
                });
            } else {
                removeAllViews();
                onAdFailed();
                Log.w("info", "添加API图片地址为空....");
            }
        }
    }

    @Override
    public void initGdtAd(final int adId, final int adPos) {
        // AdView2 handles the ids first; the request below uses the apiAdId field.
        super.initGdtAd(adId, adPos);
        Log.e("info", "请求开屏广点通广告 API_AD_ID: " + apiAdId);
        if (!TextUtils.isEmpty(apiAdId)) {
            // context must be an Activity for this cast. The SDK renders into adContainer and uses
            // skipText as its skip view.
            new SplashAD((Activity) context, adContainer, skipText, "YOUR_GDT_APP_ID", apiAdId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    Log.i("info", "gdt onADDismissed");
                    if (filmListener != null) {
                        filmListener.onAdFinish();
                    }
                }

                @Override
                public void onNoAD(AdError arg0) {
                    LogUtil.w("info", "gdt，开屏原生广告－无广告");
                    onAdFailed();
                }

                @Override
                public void onADPresent() {
                    Log.i("info", "gdt onADPresent");
                    if (filmListener != null) {
                        initScreenSize();
                        filmListener.onSdkAdPresent();
                        filmListener.onAdShow("", 0);
                    }
                }

                @Override
                public void onADClicked() {
                    if (adClickListener != null) {
                        adClickListener.onAdClick("gdt");
                    }
                    LogUtil.w("info", "gdt，onADClicked");
                }

                @Override
                public void onADTick(long p) {
                    LogUtil.w("info", "gdt，onADTick time: " + p);
                    // The label shows whole seconds, rounded: p = 2400 gives round(2.4) = 2, so
                    // the text reads 点击跳过2, while p = 800 gives 点击跳过1.
                    skipText.setText("点击跳过" + Math.round(p / 1000f));
                    skipText.setVisibility(VISIBLE);
                    // A tick under one second, for example p = 800, already reports onAdFinish;
                    // onADDismissed reports it as well when the SDK dismisses.
                    if (p < 1000) {
                        if (filmListener != null) {
                            filmListener.onAdFinish();
                        }
                    }
                }

                @Override
                public void onADExposure() {
                    LogUtil.w("info", "gdt，onADExposure: ");
                }
            }, 3000);
        } else {
            // With an empty id no SDK request is made, and failure is reported straight away.
            onAdFailed();
        }
    }

    @Override
    public void onOtherAdInfo(final OtherAdEntity.InfoEntity data, final String adType) {
        super.onOtherAdInfo(data, adType);
        Log.w("info", ".......initOtherAd......");
        // The root layout receives the click handler, so a tap anywhere on the splash counts.
        final View view = adView;
        final String imageUrl = data.getImgUrl();
        Log.w("info", "imgUrl = " + imageUrl);

        // data must be non-null, since its image URL is read before any check; an empty URL
        // reports failure and sets no click handler.
        if (!TextUtils.isEmpty(imageUrl)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(adClickListener != null) {
                        Log.w("info", "Splash 点击 initOtherAd....");
                        adClickListener.onAdClick("other");
                    }
                    // The type string picks the destination: ad_zt opens a topic, ad_detail a
                    // detail page, ad_channel a channel. Any other value only notifies and records
                    // the click.
                    if ("ad_zt".equals(adType)) {
                        //theme
                        IntentRouter.openTopic(context, data.getZtName(), data.getZtId());
                    } else if ("ad_detail".equals(adType)) {
                        //detail
                        int detailId = data.getDetailId();
                        IntentRouter.openDetail(context, detailId, data.getDetailType());
                    } else if ("ad_channel".equals(adType)) {
                        //channel
                        IntentRouter.openChannel(context, data.getChannelCate());
                    }
                    // The click is recorded only locally; this source reports no click URLs.
                    ActivityTracker.trackAdClick(MyApplicationLike.mContext, adSourceName);
                    //在这里点击统计  无需点击地址
                }
            });

            // The click handler is already in place before this load finishes, so a tap while the
            // image loads still navigates.
            KmGlide.setImageAutoUriNoAnim(MyApplicationLike.mContext, adImage, Uri.parse(imageUrl), new KmGlide.OnKmGlideLoadListener() {
                @Override
                public void loadFinish() {
                    Log.w("info", "-->> loadFinish");
                    // Here the show record sits inside the listener check, unlike the HTML and
                    // image paths, where it runs without a listener too.
                    if (filmListener != null) {
                        initScreenSize();
                        filmListener.onAdShow("", 1);
                        ActivityTracker.trackAdShow(MyApplicationLike.mContext, adSourceName);
                    }
                    // As in the other self-served paths, the splash ends 3 seconds after it
                    // appears unless load() has cleared the listener by then.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (filmListener != null) {
                                filmListener.onAdFinish();
                            }
                        }
                    }, 3000L);
                }

                @Override
                public void loadFailed() {
                    Log.w("info", "-->> loadFailed");
                    removeAllViews();
                    onAdFailed();
                }
            });
        } else {
            onAdFailed();
        }
    }

    @Override
    public void initHmAd() {
        // This view has no such source and always falls through to onAdFailed.
        super.initHmAd();
        onAdFailed();
    }

    @Override
    public void resume() {
        // Only defers to AdView2; nothing here is specific to the splash.
        super.resume();
    }

    @Override
    public void stop() {
        // Stopping the splash also counts as finishing it for the listener.
        super.stop();
        if (filmListener != null) {
            filmListener.onAdFinish();
        }
    }

    @Override
    public void load() {
        // Teardown order: AdView2 cleanup first, then the web view, then the shared references.
        super.load();
        try {
            LogUtil.d("adForSplash", "destroyAd()");
            if(webView != null){
                // The web view is detached from its parent before it is stopped, cleared and
                // destroyed.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Clearing context and listener turns pending 3-second finish tasks and late image
        // callbacks into no-ops.
        context = null;
        filmListener = null;
        removeAllViews();
    }
}
