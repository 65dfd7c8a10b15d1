/*
 * Shows a half-size native ad in an AdView2 container, using either a view the caller supplies or
 * one inflated from ys_item_ad_for_half. It has three entry points. initGdtAd hands the view, ad
 * id and listener to a HalfNativeAd. initBaiduNativeAd requests feed ads from the Baidu SDK.
 * showOtherAd binds a server-described image ad. Each loaded path builds an AdDataEntity and
 * routes it through the shared adEventListener, which forwards the data to filmListener, adds the
 * view when none was supplied, and reports shows and clicks through ActivityTracker. Call
 * setNativeAdType and setNativeAdClose before an init method, since their values are read at call
 * time.
 */
package com.albenex.ads;

import android.content.Context;
import android.net.Uri;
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
import com.albenex.dex_second.ad.HalfNativeAd;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.ActivityTracker;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.StringUtils;
import com.download.DownloadInfo;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;
import java.util.Random;

public class HalfAdView extends AdView2 {
    private View adView;
    /**
     * Layout variant passed to HalfNativeAd. In the Baidu and image paths, value 7 collapses the
     * bottom spacer view.
     */
    private int nativeAdType = 0;
    private String pageKey = "";
    private String adPositionId = "";
    /**
     * Read only by initGdtAd to choose the close button's visibility. The Baidu and image paths
     * always show the close button.
     */
    private boolean nativeAdClose = false;

    public HalfAdView(Context context, View adView, String adPositionId, String pageKey, String pageName) {
        super(context, adPositionId, pageKey, pageName);
        this.adView = adView;
        this.adPositionId = adPositionId;
        this.pageKey = pageKey;
        // isEnabled is true exactly when the caller supplied a view. When it is false, the loaded
        // image and title are bound here and the view is added to this container in
        // onAdViewClicked.
        isEnabled = adView != null;
    }

    @Override
    public void initGdtAd(int adCount, int adType) {
        super.initGdtAd(adCount, adType);

        if (!TextUtils.isEmpty(apiAdId)) {
            // Built with the current nativeAdType, so setNativeAdType must run first. The listener
            // and unique id tie its events back to this view.
            HalfNativeAd half = new HalfNativeAd(context, adView, apiAdId, nativeAdType);
            half.setHeadlineColor(0);
            half.setListener(adEventListener);
            half.setUniqueId(unique);
            if (true == nativeAdClose) {
                half.setCloseVisible(View.VISIBLE);
            }else{
                half.setCloseVisible(View.GONE);
            }
        } else {
            // With no ad id nothing is requested, and the failure is reported at once.
            LogUtil.debug("info", "广告位ID等于空");
            onAdFailed();
        }
    }

    @Override
    public void initBaiduNativeAd() {
        super.initBaiduNativeAd();
        if (!TextUtils.isEmpty(apiAdId)) {
            if(adView == null){
                // Falls back to the bundled half layout so the findViewById lookups below have a
                // tree. isEnabled keeps its constructor value of false, so the image and title get
                // bound on load.
                adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_half, null);
            }
            LogUtil.info("info", "百度信息流：" + apiAdId);
            final View nav_empty_line = adView.findViewById(R.id.ad_item_headline_space);
            final TextView title = (TextView) adView.findViewById(R.id.ad_native_title);
            final ImageView logo = (ImageView) adView.findViewById(R.id.ad_native_logo);
            final ImageView close = (ImageView) adView.findViewById(R.id.ad_native_close);
            // The close button is shown here whatever setNativeAdClose was given.
            close.setVisibility(View.VISIBLE);
            //广告厂商logo
            ImageView adLogo = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
            if(adLogo!=null){
                adLogo.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
            }
            // 类型7时去掉底部空白
            if(nativeAdType == 7){
                // The cast requires the spacer view to sit inside a RelativeLayout in whichever
                // layout is used.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nav_empty_line.getLayoutParams();
                layoutParams.bottomMargin = 0;
                layoutParams.height = 0;
                nav_empty_line.setLayoutParams(layoutParams);
            }
            BaiduNative baidu = new BaiduNative(context, apiAdId, new BaiduNative.BaiduNativeNetworkListener() {
                // Shared by onNativeLoad and clickListener. It stays null until a load arrives,
                // which is why the click path checks it.
                NativeResponse nativeResponse = null;

                @Override
                public void onNativeLoad(List<NativeResponse> arg0) {
                    if (arg0.size() > 0) {
                        Random rd = new Random();
                        // Picks one response uniformly. For example, with 3 responses the index is
                        // 0, 1 or 2. The size() > 0 test above keeps nextInt's bound positive.
                        int index = rd.nextInt(arg0.size());
                        nativeResponse = arg0.get(index);

                        // Only a view this class inflated needs its image and title set here. A
                        // supplied view gets only listeners and the impression.
                        if(!isEnabled) {
                            try {
                                Uri uri = Uri.parse(nativeResponse.getImageUrl());
                                KmGlide.setImageAutoUri(context, logo, uri,R.drawable.ad_default);
                                title.setText(nativeResponse.getTitle());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        //封装信息流广告实体
                        AdDataEntity adDataEntity = new AdDataEntity();
                        adDataEntity.setUrl(nativeResponse.getImageUrl());
                        adDataEntity.setTitle(nativeResponse.getTitle());
                        adDataEntity.setUnique(unique);
                        adDataEntity.setOnClickListener(clickListener);
                        // One listener serves both close and body clicks; onClick tells them apart
                        // by view id.
                        close.setOnClickListener(clickListener);
                        adView.setOnClickListener(clickListener);
                        // The impression is recorded on the whole item view, before
                        // onAdViewClicked adds it to this container.
                        nativeResponse.recordImpression(adView);
                        if(null != adEventListener) {
                            adEventListener.onAdDataLoaded(adDataEntity);
                        }
                        if (adEventListener != null) {
                            // This call acts as the show step: it adds the view when needed, calls
                            // notifyAdHidden and reports a show.
                            adEventListener.onAdViewClicked(adView);
                        }
                    } else {
                        //未返回广告数据
                        onAdFailed();
                    }
                }
                // An instance field of the anonymous listener, so it is set when the listener is
                // constructed. That means it is ready before onNativeLoad references it.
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
                    LogUtil.info("info", "arg0 = " + arg0.name());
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
        // After the base handling, binds the title, image and click behaviour into the half
        // layout.
        bindImageAd( clickUrl,  imageUrl, actionType, width, adId,  impressionTrackers,
                 clickTrackers,  htmlContent,  adTitle, downloadInfo);
    }

    @Override
    public void setNativeAdType(int nativeAdType) {
        // Stored only; the init and bind methods read it when they run.
        this.nativeAdType = nativeAdType;
    }

    @Override
    public void setNativeAdClose(boolean nativeAdClose) {
        this.nativeAdClose = nativeAdClose;
    }

    //图文广告，展示图片和相关信息
    private void bindImageAd(final String clickUrl, final String actionImageUrl, final int behaviorType,
                             final int width, final String adId, final List<String> impressionTrackers,
                             final List<String> clickTrackers, final String htmlContent, final String title, final DownloadInfo downloadInfo) {
        // Same fallback as the Baidu path: the bundled half layout is inflated when no view exists
        // yet.
        if(adView == null){
            adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_half, null);
        }
        final View nav_empty_line = adView.findViewById(R.id.ad_item_headline_space);
        final ImageView logo = (ImageView) adView.findViewById(R.id.ad_native_logo);
        final TextView titleV = (TextView) adView.findViewById(R.id.ad_native_title);

        final ImageView close = (ImageView) adView.findViewById(R.id.ad_native_close);
        close.setVisibility(View.VISIBLE);

        if (nativeAdType == 7) {
            // 类型7时去掉底部空白
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nav_empty_line.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.height = 0;
            nav_empty_line.setLayoutParams(layoutParams);
        }
        // The title is set on every view, while the image is only bound when isEnabled is false.
        titleV.setText(title);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.ad_native_close){
                    removeAllViews();
                    if (filmListener != null) {
                        filmListener.onAdClose();
                    }
                }
                else if(!TextUtils.isEmpty(clickUrl)) {
                    if (!ListUtils.isEmpty(clickTrackers)) {
                        for (String url : clickTrackers) {
                            reportClick(url);
                        }
                    }
                    if (null != adEventListener) {
                        adEventListener.onAdClicked();
                    }
                    // behaviorType 0 opens clickUrl and 1 starts a download. Any other value still
                    // fires the trackers and the click report but takes no action.
                    switch (behaviorType) {
                        //点击URL
                        case 0:
                            handleAdClick(clickUrl);
                            break;
                        //下载
                        case 1:
                            // Fills the download-success string with pageName and adSourceName,
                            // then stores it as downloadInfo's toast title when downloadInfo is
                            // present.
                            String toastTitle = String.format(context.getResources().getString(R.string.baitong_ad_download_success),pageName,adSourceName);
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

        // HTML creatives are not rendered. The container is emptied and failure reported, even
        // though click listeners were already wired.
        if (!TextUtils.isEmpty(htmlContent)) {
            LogUtil.debug("info", "图文 网页广告，暂时不支持");
            removeAllViews();
            onAdFailed();
        } else {
            LogUtil.debug("info", "图文 图片广告");
            LogUtil.debug("info", "图文 图片地址：" + actionImageUrl);
            if (!StringUtils.isEmpty(actionImageUrl)) {
                if (!isEnabled) {
                    Uri uri = Uri.parse(actionImageUrl);
                    KmGlide.setImageAutoUri(context, logo, uri, R.drawable.ad_default);
                    titleV.setText(title);
                }

                //封装信息流广告实体
                AdDataEntity adDataEntity = new AdDataEntity();
                adDataEntity.setUrl(actionImageUrl);
                adDataEntity.setTitle(title);
                adDataEntity.setUnique(unique);
                adDataEntity.setOnClickListener(clickListener);

                // The order is: data to filmListener first, then each impression tracker URL is
                // reported, then the view is added and the show reported.
                if (adEventListener != null) {
                    adEventListener.onAdDataLoaded(adDataEntity);
                }
                if (!ListUtils.isEmpty(impressionTrackers)) {
                    for (String url : impressionTrackers) {
                        reportImpression(url);
                    }
                }
                if (adEventListener != null) {
                    adEventListener.onAdViewClicked(adView);
                }
            } else {
                // An empty image URL counts as a failed load.
                Log.e("info", "图文 展示图片为空");
                removeAllViews();
                onAdFailed();
            }
        }
    }

    /**
     * Handles every outcome for this view. As a field initialiser, it is set before the
     * constructor body runs, so every load path can call it.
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
            // An added view is treated as a failure here: it is removed from this container and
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
            Log.w("info", "advertiser = " + adSourceName);
            LogUtil.debug("info", "图文 showNativiewAd isExtraView = " + isEnabled);
            // Only a view this class filled itself is added, stretched to MATCH_PARENT. A supplied
            // view is left where the caller placed it.
            if (!isEnabled) {
                android.widget.RelativeLayout.LayoutParams rlp = new android.widget.RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                HalfAdView.this.addView(view,rlp);
            }

            notifyAdHidden();

            ActivityTracker.reportAdShow(context, adSourceName, adPositionId, pageKey, pageKey);
        }
        @Override
        public void onAdDataLoaded(AdDataEntity adData) {
            // After the base handling, forwards the entity with a null view, because these paths
            // draw into their own layout.
            super.onAdDataLoaded(adData);
            if (filmListener != null) {
                filmListener.onAdLoaded(adData, null);
            }
        }
        @Override
        public void onAdPlayEnd() {

        }
    };


    /**
     * Removes just the given child; any other children stay.
     */
    private void removeAdView(View adView){
        removeView(adView);
    }
}
