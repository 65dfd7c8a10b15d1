/*
 * Pause (spot) ad view that can show an ad from several sources: the pause ad manager, a supplied
 * image or HTML ad, an interstitial popup, or an interaction ad. Each source path is entered
 * through an overridden hook of AdViewGroup, and most paths report show events with adSourceName,
 * some also clicks. AdConstants.enabled, set true on construction, decides whether a ready or
 * supplied ad is displayed. stop() tears everything down, releasing the pause manager and closing
 * any open interstitial.
 */
package com.albenex.dex_second.ad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.albenex.R;
import com.albenex.ad.AdConstants;
import com.albenex.ad.AdManager2;
import com.albenex.ad.AdViewGroup;
import com.albenex.ad.PauseAdManager;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.download.DownloadListener2;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.pelvivia.log.Statistics;

import java.util.List;

public class SpotAdView extends AdViewGroup {

    /**
     * Kept so that stop() can close the popup; replaced each time onAdSize runs.
     */
    private InterstitialAD interstitialAd = null;//原生插屏广告

    public SpotAdView(Context context, String webAdEvent, String adSourceName, String apiAdId) {
        super(context, webAdEvent, adSourceName, apiAdId);
        // Sets the shared display switch on, so a newly built view may show ads.
        AdConstants.enabled = true;
        // Full-size params used to add the image ad layout in logAdKind.
        spotLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private RelativeLayout.LayoutParams spotLayoutParams;

    @Override
    public void onBaiduInit() {
        // Both this hook and onAdHide go through initScreenSize, which registers a listener and
        // requests a fresh pause ad.
        super.onBaiduInit();
        initScreenSize();
    }

    @Override
    public void onAdHide() {
        super.onAdHide();
        initScreenSize();
    }

    /**
     * Registers the listener on the PauseAdManager singleton before requestAd, so the ready and
     * failed callbacks reach this view. A later call replaces the listener.
     */
    private void initScreenSize() {
        Log.e("info", "initBaiduAd....spot..");
        PauseAdManager.getInstance().init(context);
        PauseAdManager.getInstance().setListener(new PauseAdManager.PauseAdListener() {
            @Override
            public void onAdReady() {
                // When display is switched off the ad is hidden, but the film listener is still
                // told and the show event is still reported.
                if(AdConstants.enabled){
                    PauseAdManager.getInstance().showAd(context, SpotAdView.this);
                }else{
                    setVisibility(GONE);
                }
                if(filmListener != null){
                    filmListener.onAdAction("",3);
                }
                EventStatistics.reportSpotShow(context, adSourceName);
            }

            @Override
            public void onAdFailed() {
                // Qualified call, so the view's own failure handling runs rather than the listener
                // method of the same name.
                SpotAdView.this.onAdFailed();
            }

            @Override
            public void onAdClick() {
                EventStatistics.reportSpotClick(context, adSourceName);
            }

            @Override
            public void onAdDismissed() {

            }

        });
        PauseAdManager.getInstance().requestAd();
    }

    @Override
    public void stop() {
        super.stop();
        // Removes the ad content and hides the view before releasing the shared manager and
        // closing any popup.
        removeAllViews();
        setVisibility(GONE);
        PauseAdManager.getInstance().release();
        if (null != interstitialAd) {
            Log.w("info", "关闭原生插屏广告");

            interstitialAd.closePopupWindow();
            interstitialAd = null;
        }
        // The exit event name is built by inserting adSourceName into a string resource format.
        String format = String.format(context.getResources().getString(R.string.pause_ad_exit), adSourceName);
        Statistics.onEvent(context, format);
        Log.i("info", "插屏广告统计 退出播放 ＝" + format);
    }

    @Override
    public void logAdKind(final String url, final String imgUrl, final int operationType, int durSeconds, String resType, final List<String> showTracks, final List<String> clickTracks, String staticHtml, final String appName, final DownloadListener2 downloadListener) {
        super.logAdKind(url, imgUrl, operationType, durSeconds, resType, showTracks, clickTracks, staticHtml, appName, downloadListener);
        if (AdConstants.enabled) {
            // Inflated only while display is enabled; otherwise the supplied ad is dropped after
            // the base class has handled it.
            final View adView = LayoutInflater.from(context).inflate(R.layout.ys_ad_spot_layout, null);
            final RelativeLayout container = (RelativeLayout) adView.findViewById(R.id.spot_container);
            final ImageView ivAd = (ImageView) adView.findViewById(R.id.ad_entity);
            ImageView ivWenzi = (ImageView) adView.findViewById(R.id.ad_spot_wenzi);
            ImageView ivLogo = (ImageView) adView.findViewById(R.id.ad_spot_adlogo);
            if("咪咕".equals(adSourceName)){
                ivWenzi.setVisibility(VISIBLE);
                ivLogo.setVisibility(VISIBLE);
                ivLogo.setImageResource(R.drawable.ys_ic_ad_logo_migulogo);
            }
            int velocity = 0;
            // Image height is the screen width /2 plus width /6, using integer division, and the
            // image width is 1.2 times that. Example: a 1080-pixel screen gives 540 + 180 = 720
            // high and 864 wide, centred in the layout.
            int size = ScreenLayout.getScreenWidth(context) / 2 + ScreenLayout.getScreenWidth(context) / 6;
            velocity = (int) (Double.valueOf(size) * 1.2);
            final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(velocity, size);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivAd.setLayoutParams(imageParams);
            final ImageView ivClose = (ImageView) adView.findViewById(R.id.ad_close);
            ivAd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when there is no target url. Otherwise the click is
                    // reported and every click tracker is hit before acting.
                    if (!TextUtils.isEmpty(url)) {
                        EventStatistics.reportSpotClick(context, adSourceName);
                        if (!ListUtils.isEmpty(clickTracks)) {
                            for (String track : clickTracks) {
                                reportClick(track);
                            }
                        }
                        switch (operationType) {
                            //0为打开网页，1为下载
                            case 0:
                                openAdUrl(url);
                                break;
                            case 1:
                                try {
                                    String eventId = String.format("播放器_暂停广告_%1$s_下载成功", adSourceName);
                                    // The download success event is named with adSourceName and
                                    // given to the listener before the download starts.
                                    if (downloadListener != null) downloadListener.setEventId(eventId);
                                    startDownload(url, appName, downloadListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing tells the player first, then clears the view's children; the view
                    // itself keeps its visibility.
                    if (filmListener != null) {
                        filmListener.onAdClosed();
                    }
                    SpotAdView.this.removeAllViews();
                }
            });

            // A non-empty staticHtml selects the web ad path; otherwise imgUrl is loaded as an
            // image.
            if (!TextUtils.isEmpty(staticHtml)) {
                loadWebAd(context, staticHtml, new WebViewCallback() {
                    @Override
                    public void onWebViewCreated(WebView webView) {
                        final RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        container.removeAllViews();
                        // The web view takes the same centred size as the image and replaces
                        // whatever the container held. The whole layout is then added full size.
                        container.addView(webView, imageParams);
                        addAdView(adView, webViewLayoutParams);
                        Log.d("info", "html网页广告添加");

                    }
                }, new AdWebListener() {
                    @Override
                    public void onLoadComplete() {
                        // Show is reported and show trackers are hit only after the page finishes
                        // loading, not when the view is added.
                        try {
                            //添加到播放器界面，上报展现
                            EventStatistics.reportSpotShow(context, adSourceName);
                            if (!ListUtils.isEmpty(showTracks)) {
                                for (String track : showTracks) {
                                    reportShow(track);
                                }
                            }
                            Log.d("info", "html网页广告加载成功............");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadError() {
                        Log.d("info", "html网页广告加载失败............");
                        onAdFailed();
                    }

                    @Override
                    public void onClick() {
                        try {
                            EventStatistics.reportSpotClick(context, adSourceName);
                            if (!ListUtils.isEmpty(clickTracks)) {
                                for (String track : clickTracks) {
                                    reportClick(track);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, null);
            } else {
                // The layout is added before the image loads. Show is reported on loadFinish, and
                // a failed load removes the layout and reports failure.
                addAdView(adView, spotLayoutParams);
                KmGlide.setImageAutoUri(context, ivAd, Uri.parse(imgUrl), new KmGlide.OnKmGlideLoadListener() {

                    @Override
                    public void loadFinish() {
                        //添加到播放器界面，上报展现
                        EventStatistics.reportSpotShow(context, adSourceName);
                        if (!ListUtils.isEmpty(showTracks)) {
                            for (String track : showTracks) {
                                reportShow(track);
                            }
                        }
                    }

                    @Override
                    public void loadFailed() {
                        removeAllViews();
                        onAdFailed();
                    }

                });
            }
        }
    }

    @Override
    public void onAdSize(int width, int height) {
        //原生插屏分支
        interstitialAd = new InterstitialAD((Activity) context, "YOUR_GDT_APP_ID", apiAdId);
        interstitialAd.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Null check because stop() may have cleared the field before the ad arrived.
                if (null != interstitialAd) {
                    interstitialAd.showAsPopupWindow();
                    Log.e("info", "暂停广告－广点通 显示广告");
                    EventStatistics.reportSpotShow(context, adSourceName);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("info", "暂停广告－广点通 无广告");
                onAdFailed();
            }
        });
        // Loading starts only after the listener is set, so onADReceive can show the popup.
        interstitialAd.loadAD();
    }

    @Override
    public void onManisInit() {
        super.onManisInit();
        Logger.logError("info","TtAd SpotAd");

        // Requests an interaction ad for apiAdId with deep links allowed and a 600 by 600 image
        // size. Errors are only logged and do not call onAdFailed.
        AdManager2.getInstance().createAdNative(context)
                .loadInteractionAd(new AdSlot.Builder()
                        .setCodeId(apiAdId)   //广告位id
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(600, 600)
                        .build(), new TTAdNative.InteractionAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d("info","TtAd code: " + code + " message:"+ message);
                    }

                    @Override
                    public void onInteractionAdLoad(TTInteractionAd ad) {
                        ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                Log.d("info","被点击");
                            }

                            @Override
                            public void onAdShow() {
                                Log.d("info","被展示");
                            }

                            @Override
                            public void onAdDismiss() {
                                Log.d("info","插屏广告消失");
                            }
                        });
                        try {
                            // Shown as soon as it loads. The Activity cast and the display call
                            // are inside the try, so a failure is printed rather than thrown.
                            ad.showInteractionAd((Activity)context);

                            Log.d("info","TtAd onInteractionAdLoad: " );
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }
    @Override
    public void render() {
        super.render();
        // Hidden after base rendering; nowhere in this class is the view itself set visible again.
        setVisibility(View.GONE);
    }
}
