/*
 * Shows a large-image native ad in an AdView2 container whose placeholder is sized to 16:9 of the
 * screen width. The constructor binds and sizes the child views of a caller-supplied layout once;
 * if no layout is given, those fields stay null. initGdtAd hides the static children and loads a
 * NativeExpressAD into adContainer. initBaiduNativeAd requests feed ads from the Baidu SDK.
 * showOtherAd binds a server-described image ad. Loaded data flows through adEventListener to
 * filmListener, and ActivityTracker records shows and clicks.
 */
package com.albenex.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.albenex.R;
import com.albenex.dex_second.ad.EmptyAdViewCallback;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.ActivityTracker;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.ScreenUtils;
import com.albenex.util.StringUtils;
import com.download.DownloadInfo;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

/**
 * The ViewConstructor lint check is suppressed because the only constructor takes arguments beyond
 * Context.
 */
@SuppressLint("ViewConstructor")
public class HeadlineAdView extends AdView2 {
    private View adView;
    private int nativeAdType = 0;

    private String adPositionId;
    private String pageKey;

    /**
     * These view fields are bound only in the constructor, from the supplied view. They are null
     * when no view was given and are not rebound when bindLargeImageAd inflates its own layout.
     */
    private ImageView logoImage;
    private ImageView closeImage;
    private ImageView adLogoImage;
    private TextView adTagView;
    private TextView titleView;
    private TextView durationView;
    /**
     * Holds the express ad. initGdtAd proceeds only when this field is non-null.
     */
    private RelativeLayout adContainer;

    private boolean nativeAdClose = false;

    public HeadlineAdView(Context context, View adView, String adPositionId, String pageKey, String pageName) {
        super(context, adPositionId, pageKey, pageName);
        this.adView = adView;
        this.adPositionId = adPositionId;
        this.pageKey = pageKey;
        // All lookups and sizing need a supplied view; without one, every view field stays null.
        if (this.adView != null) {
            View nav_empty_line = adView.findViewById(R.id.nav_empty_line);
            logoImage = (ImageView) adView.findViewById(R.id.ad_native_logo);
            closeImage = (ImageView) adView.findViewById(R.id.ad_native_close);
            adLogoImage = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
            adTagView = (TextView) adView.findViewById(R.id.ad_tag);
            titleView = (TextView) adView.findViewById(R.id.ad_native_title);
            durationView = (TextView) adView.findViewById(R.id.segment_item_duration);
            adContainer = (RelativeLayout) adView.findViewById(R.id.ad_container);

            // 对logo图做16:9的宽高处理
            final int LEFT_RIGHT_MARGIN = 10;
            final int TOP_MARGIN = 16;
            // Holds TOP_MARGIN converted to px and is used as the top margin below. leftMargin is
            // applied to both sides.
            int rightMargin = ScreenUtils.dpToPx(this.context, TOP_MARGIN);
            int leftMargin = ScreenUtils.dpToPx(this.context, LEFT_RIGHT_MARGIN);
            // Integer division runs before the multiply. For example, on a 1080 px wide screen
            // where dpToPx(10) is 30: (1080 - 60) / 16 = 63, and 63 * 9 = 567 px.
            int logoHeight = ((ScreenUtils.getScreenWidth(this.context) - 2 * leftMargin) / 16) * 9;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            layoutParams.setMargins(leftMargin, rightMargin, leftMargin, 0);
            layoutParams.height = logoHeight;
            // Places the logo below nav_empty_line, which the supplied layout must contain.
            layoutParams.addRule(RelativeLayout.BELOW, nav_empty_line.getId());
            logoImage.setLayoutParams(layoutParams);

            // Starts with the static children shown; initGdtAd hides them again.
            setViewsVisible(true);

            // 计算广告容器的高度
            layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            // Uses the full screen width with no margins: 1080 / 16 = 67, and 67 * 9 = 603 px.
            // This fixed height reserves space until loadQqAd switches it to wrap_content.
            logoHeight = ((ScreenUtils.getScreenWidth(this.context)) / 16) * 9;
            layoutParams.height = logoHeight;
            adContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initGdtAd(int adType, int adCount) {

        if (!TextUtils.isEmpty(apiAdId)) {
            // adContainer is non-null only when a view was supplied, so without one the request
            // fails at once.
            if (adContainer != null) {
                setViewsVisible(false);
                adContainer.setVisibility(View.VISIBLE);
                // Clears any earlier express ad before loading a new one.
                adContainer.removeAllViews();
                loadQqAd(context, adContainer, apiAdId);
            } else {
                onAdFailed();
            }
            LogUtil.debug("info", "NativeExpressAD initQQGdtAd");
        } else {
            LogUtil.debug("info", "广告位ID等于空");
            onAdFailed();
        }
    }

    private void setViewsVisible(boolean visible) {
        // Requires the constructor to have bound these views. Both callers only run when they
        // were.
        logoImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        closeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        adLogoImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        adTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadQqAd(Context context, final View container, final String posId) {
        // FULL_WIDTH with AUTO_HEIGHT lets the SDK size the ad to the container's width and its
        // own content height.
        NativeExpressAD adManager = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_APP_ID", posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                LogUtil.debug("info", "NativeExpressAD onADLoaded 1 ");
                if (adList == null || adList.size() == 0) {
                    onAdFailed();
                } else {
                    Random rd = new Random();
                    // Uniform pick among the returned ads; the size check above keeps the bound
                    // positive.
                    int index = rd.nextInt(adList.size());
                    // This local adView shadows the field: from here on it is the express ad view,
                    // not the item layout.
                    final NativeExpressADView adView = adList.get(index);
                    AdDataEntity adDataEntity = new AdDataEntity();
                    adDataEntity.setUnique(unique);
                    if (container != null) {
                        LogUtil.debug("info", "NativeExpressAD onADLoaded height; "+adView.getMeasuredHeight());
                        ((ViewGroup) container).removeAllViews();
                        ((ViewGroup) container).addView(adView);
                        // Rendering happens after the view is in the container. A render failure
                        // arrives in onRenderFail, which reports onAdFailed.
                        adView.render();
                        if (filmListener != null) {
                            // The entity carries only the unique id; the express view itself goes
                            // as the second argument.
                            filmListener.onAdLoaded(adDataEntity, adView);
                        }
                        adView.setVisibility(View.VISIBLE);
                        // 延迟500毫秒后设置广告容器的高度为自适应
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The Runnable reads the adContainer field, which is the same
                                // object initGdtAd passed in as container.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                                layoutParams.height = -2;// wrap_content
                                // Margins are cleared so the express ad spans the container edge
                                // to edge.
                                layoutParams.leftMargin = 0;
                                layoutParams.rightMargin = 0;
                                layoutParams.topMargin = 0;
                                layoutParams.bottomMargin = 0;
                                adContainer.setLayoutParams(layoutParams);
                                adView.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    } else {
                        onAdFailed();
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView arg0) {
                onAdFailed();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView arg0) {
            }

            @Override
            public void onADExposure(NativeExpressADView arg0) {
            }

            @Override
            public void onADClicked(NativeExpressADView arg0) {
            }

            @Override
            public void onADClosed(NativeExpressADView arg0) {
                // Only notifies filmListener; the container keeps its children.
                if (filmListener != null) {
                    filmListener.onAdClose();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView arg0) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView arg0) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView2) {
            }

            @Override
            public void onNoAD(AdError adError) {
                onAdFailed();
            }
        });
        // Requests the adCount field's 5 ads; onADLoaded then shows one of them at random.
        adManager.loadAD(adCount);
    }

    /**
     * Declared after its use in loadQqAd, but as a field it is initialised before any method runs.
     */
    private int adCount = 5;

    @Override
    public void initBaiduNativeAd() {
        super.initBaiduNativeAd();
        if (!TextUtils.isEmpty(apiAdId)) {
            // Precondition: a view was supplied at construction, since adContainer and adView are
            // used here without null checks. The express container is hidden but keeps its space,
            // because INVISIBLE is used rather than GONE.
            adContainer.setVisibility(View.INVISIBLE);
            LogUtil.info("info", "百度信息流：" + apiAdId);
            final ImageView close = (ImageView) adView.findViewById(R.id.ad_native_close);
            close.setVisibility(View.VISIBLE);
            // 广告厂商logo
            ImageView adLogo = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
            if (adLogo != null) {
                adLogo.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
            }

            Log.w("info", "mContext = " + context + " API_AD_ID: " + apiAdId);

            BaiduNative baidu = new BaiduNative(context, apiAdId, new BaiduNative.BaiduNativeNetworkListener() {
                NativeResponse nativeResponse = null;

                @Override
                public void onNativeLoad(List<NativeResponse> arg0) {
                    if (arg0.size() > 0) {
                        Random rd = new Random();
                        int index = rd.nextInt(arg0.size());
                        nativeResponse = arg0.get(index);
                        // 封装信息流广告实体
                        AdDataEntity adDataEntity = new AdDataEntity();
                        adDataEntity.setUrl(nativeResponse.getImageUrl());
                        // The entity's title is filled from the response's description, not its
                        // title.
                        adDataEntity.setTitle(nativeResponse.getDesc());
                        adDataEntity.setUnique(unique);

                        adDataEntity.setOnClickListener(clickListener);
                        close.setOnClickListener(clickListener);
                        adView.setOnClickListener(clickListener);
                        // The impression is recorded on the whole item view before the show is
                        // reported.
                        nativeResponse.recordImpression(adView);
                        if (null != adEventListener) {
                            adEventListener.onAdDataLoaded(adDataEntity);
                        }

                        if (adEventListener != null) {
                            // Show step: calls notifyAdHidden and reports a show. Unlike the half
                            // view, it never adds the view to this container.
                            adEventListener.onAdViewClicked(adView);
                        }
                    } else {
                        // 未返回广告数据
                        onAdFailed();
                    }
                }

                // An instance field of the anonymous listener, so it exists before onNativeLoad
                // wires it to the views.
                final View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.ad_native_close) {
                            // Closing empties this container and tells filmListener. No click is
                            // reported.
                            removeAllViews();
                            if (filmListener != null) {
                                filmListener.onAdClose();
                            }
                        } else {
                            if (nativeResponse != null) {
                                // nativeResponse is null until onNativeLoad picks one, so clicks
                                // before that only report the click.
                                nativeResponse.handleClick(v);
                            }
                            if (null != adEventListener) {
                                adEventListener.onAdClicked();
                            }
                        }
                    }
                };

                @Override
                public void onNativeFail(NativeErrorCode arg0) {
                    Log.w("info", "arg0 = " + arg0.name());
                    onAdFailed();
                }
            });
            // downloadAppConfirmPolicy(1) is handed to the SDK unchanged. makeRequest answers
            // through the listener above.
            com.baidu.mobad.feeds.RequestParameters baidu_re = new com.baidu.mobad.feeds.RequestParameters.Builder()
                    .downloadAppConfirmPolicy(1)
                    .build();
            baidu.makeRequest(baidu_re);
        } else {
            LogUtil.debug("info", "广告位ID等于空");
            onAdFailed();
        }
    }

    @Override
    public void showOtherAd(String clickUrl, String imageUrl, int actionType, int width, String adId, List<String> impressionTrackers,
            List<String> clickTrackers, String htmlContent, String adTitle, DownloadInfo downloadInfo) {
        super.showOtherAd(clickUrl, imageUrl, actionType, width, adId, impressionTrackers, clickTrackers, htmlContent, adTitle, downloadInfo);
        // width and adId are not passed on, because the large-image binder takes neither.
        bindLargeImageAd(clickUrl, imageUrl, actionType, impressionTrackers, clickTrackers, htmlContent, adTitle,
                downloadInfo);
    }

    /* 大图广告，展示图片和相关信息 */
    @SuppressLint("InflateParams")
    private void bindLargeImageAd(final String clickUrl, String imageUrl, final int behaviorType,
            final List<String> impressionTrackers, final List<String> clickTrackers, final String htmlContent,
            final String title, final DownloadInfo downloadInfo) {

        if (adView == null) {
            // An inflated fallback gets listeners and the adLogo and close lookups, but the bound
            // fields still stay null. That is why adContainer and adTagView are null-checked
            // below.
            adView = LayoutInflater.from(context).inflate(R.layout.ys_item_headline_ad_1_child_nativeview, null);
        }
        if (adContainer != null) {
            // Hides the express container while an image ad is shown.
            adContainer.setVisibility(View.INVISIBLE);
        }
        // 大图广告示意
        if (adTagView != null) {
            adTagView.setVisibility(View.VISIBLE);
        }
        // 广告厂商logo(大图模式下没有)
        ImageView adLogo = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
        // This lookup requires the layout to contain ad_native_adlogo.
        adLogo.setVisibility(View.GONE);

        final ImageView close = (ImageView) adView.findViewById(R.id.ad_native_close);
        close.setVisibility(View.VISIBLE);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and body share this listener; the view id decides which branch runs.
                if (v.getId() == R.id.ad_native_close) {
                    removeAllViews();
                    if (filmListener != null) {
                        filmListener.onAdClose();
                    }
                } else if (!TextUtils.isEmpty(clickUrl)) {
                    if (!ListUtils.isEmpty(clickTrackers)) {
                        for (String url : clickTrackers) {
                            reportClick(url);
                        }
                    }
                    if (null != adEventListener) {
                        adEventListener.onAdClicked();
                    }
                    // behaviorType 0 opens clickUrl and 1 starts a download. Other values still
                    // fire the trackers and the click report but take no action.
                    switch (behaviorType) {
                        // 点击URL
                        case 0:
                            handleAdClick(clickUrl);
                            break;

                        // 下载
                        case 1:
                            // Fills the download-success string with pageName and adSourceName for
                            // downloadInfo's toast title, when downloadInfo is present.
                            String toastTitle = String.format(context.getResources().getString(R.string.baitong_ad_download_success),
                                    pageName, adSourceName);
                            if (downloadInfo != null) {
                                downloadInfo.setToastTitle(toastTitle);
                            }
                            startDownload(clickUrl, title, downloadInfo);
                            break;
                    }
                }
            }
        };

        close.setOnClickListener(clickListener);
        adView.setOnClickListener(clickListener);

        // HTML creatives are not rendered. The container is emptied and failure reported after the
        // listeners were wired.
        if (!TextUtils.isEmpty(htmlContent)) {
            LogUtil.debug("info", "网页广告，暂时不支持");
            removeAllViews();
            onAdFailed();
        } else {
            LogUtil.debug("info", "大图 图片广告");
            LogUtil.debug("info", "大图 图片地址：" + imageUrl);
            // No image is set on logoImage here; the URL travels in the entity to filmListener.
            if (!StringUtils.isEmpty(imageUrl)) {
                // 封装信息流广告实体
                AdDataEntity adDataEntity = new AdDataEntity();
                adDataEntity.setUrl(imageUrl);
                adDataEntity.setTitle(title);
                adDataEntity.setUnique(unique);
                adDataEntity.setOnClickListener(clickListener);

                if (adEventListener != null) {
                    adEventListener.onAdDataLoaded(adDataEntity);
                }

                // Here the show is reported before the impression trackers, the reverse of the
                // half view's order.
                if (adEventListener != null) {
                    adEventListener.onAdViewClicked(adView);
                }
                if (!ListUtils.isEmpty(impressionTrackers)) {
                    for (String url : impressionTrackers) {
                        reportImpression(url);
                    }
                }
            } else {
                // An empty image URL counts as a failed load.
                LogUtil.debug("info", "展示图片为空");
                removeAllViews();
                onAdFailed();
            }
        }
    }

    /**
     * Handles every outcome for this view. As a field initialiser, it is set before the
     * constructor body runs.
     */
    private EmptyAdViewCallback adEventListener = new EmptyAdViewCallback() {

        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdClosed() {
            removeAllViews();
            if (filmListener != null) {
                filmListener.onAdClose();
            }
        }

        @Override
        public void onAdViewAdded(View view) {
            // An added view is treated as a failure: it is removed from this container and
            // onAdFailed is reported.
            removeAdView(view);
            onAdFailed();
        }

        @Override
        public void onAdClicked() {
            // pageKey is passed for both of the last two arguments.
            ActivityTracker.reportAdClick(context, adSourceName, adPositionId, pageKey, pageKey);
        }

        @Override
        public void onAdViewClicked(View view) {
            LogUtil.debug("info", "showNativiewAd");
            // notifyAdHidden runs first, then the show is reported; no view is added here.
            notifyAdHidden();
            ActivityTracker.reportAdShow(context, adSourceName, adPositionId, pageKey, pageKey);
        }

        @Override
        public void onAdPlayEnd() {

        }

        @Override
        public void onAdDataLoaded(AdDataEntity adData) {
            // Forwards with a null view, unlike loadQqAd, which passes the express view.
            super.onAdDataLoaded(adData);

            if (filmListener != null) {
                filmListener.onAdLoaded(adData, null);
            }
        }
    };

    @Override
    public void setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
    }

    @Override
    public void setNativeAdClose(boolean nativeAdClose) {
        this.nativeAdClose = nativeAdClose;
    }

    private void removeAdView(View adView) {
        // Removes just the given child; any other children stay.
        removeView(adView);
    }
}
