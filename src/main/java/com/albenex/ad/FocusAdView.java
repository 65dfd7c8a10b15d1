/*
 * Fills the container with a focus-slot ad, either a FocusNativeAd driven by nativeListener or an
 * API image ad built by bindFocusView from the ys_item_ad_for_focus_nativeview layout. The native
 * path reports shows and clicks through EventStatistics with pageName, extraTag and positionName,
 * while the API path reports through the reportShow and reportClick URLs. Both paths call
 * onAdFinished on success. Their failures call onAdFailed, and every failure except onViewAttached
 * clears all children first. Both paths share layoutParams, which starts as match_parent in both
 * directions.
 */
package com.albenex.ad;

import android.annotation.SuppressLint;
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

import com.albenex.R;
import com.albenex.dex_second.ad.nativead.FocusNativeAd;
import com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

@SuppressLint("ViewConstructor")
public class FocusAdView extends AdViewGroup {
    private String pageName;
    private String positionName;
    private String extraTag = "";
    private RelativeLayout.LayoutParams layoutParams;

    public FocusAdView(Context context, String pageName, String positionName, String extra) {
        super(context, pageName, positionName, extra);
        this.pageName = pageName;
        this.positionName = positionName;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdSize(int width, int height) {
        Logger.logWarn("info", "initQQGdtAd pageName = " + pageName);
        Logger.logWarn("info", "initQQGdtAd positionName = " + positionName);

        // TextUtils.isEmpty also covers a null apiAdId, which fails the ad.
        if (!TextUtils.isEmpty(apiAdId)) {
            FocusNativeAd mFocusNativeAd = new FocusNativeAd(context, apiAdId);
            mFocusNativeAd.setListener(nativeListener);
            // The logo is full width with a 2.28:1 ratio; 1080 / 2.28 = 473.68, cast down to 473
            // px.
            mFocusNativeAd.setLogoLayoutParams(new RelativeLayout.LayoutParams(screenWidth
                    , (int) (screenWidth / 2.28)));
        } else {
            Log.e("info", "广告位ID等于空");
            onAdFailed();
        }
    }

    @Override
    public void logAdKind(final String url, String img, final int type, int group, String duration, final List<String> exposure, final List<String> click, String htmlStr, final String appName, final com.download.DownloadListener2 downloadListener) {
        super.logAdKind(url, img, type, group, duration, exposure, click, htmlStr, appName, downloadListener);
        Logger.logWarn("info", "");
        bindFocusView(url, img, type, exposure, click, htmlStr, appName, downloadListener);
    }

    /**
     * Bridges native ad events to this container: onViewClicked receives the view to show and adds
     * it, onViewAttached removes the given view and fails, and onSkip clears everything and
     * notifies filmListener.
     */
    private NativeAdCallbackAdapter nativeListener = new NativeAdCallbackAdapter() {
        @Override
        public void onViewClicked(View view) {
            Logger.logError("info", "showNativiewAd");
            // A fresh full-size params object replaces the shared field before the native view is
            // added.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(view, layoutParams);
            // The qualifier reaches the container's onAdFinished, because the adapter declares its
            // own empty onAdFinished that an unqualified call would run.
            FocusAdView.this.onAdFinished();
            EventStatistics.reportGdtShow(context, adSourceName, pageName, extraTag, positionName);
        }

        @Override
        public void onAdClick() {
            EventStatistics.reportGdtClick(context, adSourceName, pageName, extraTag, positionName);
        }

        @Override
        public void onDetailClick() {

        }

        @Override
        public void onAdFinished() {

        }

        @Override
        public void onSkip() {
            removeAllViews();
            if (filmListener != null) {
                filmListener.onAdClosed();
            }
        }

        @Override
        public void onViewAttached(View view) {
            removeChildView(view);
            onAdFailed();
        }
    };

    /**
     * Removes just the given child and leaves any other views in place.
     */
    private void removeChildView(View view) {
        removeView(view);
    }


    /**
     * Builds the API ad view from the layout, inflated with no parent so addAdView can size it.
     * The icon is hidden and the title shows appName, and a click opens or downloads url by type
     * as BannerAdView does, but without an EventStatistics report.
     */
    private void bindFocusView(final String url, String img, final int type, final List<String> exposure, final List<String> click, String htmlStr, String appName, final com.download.DownloadListener2 downloadListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_focus_nativeview,
                null);
        ImageView logo = view.findViewById(R.id.ad_focus_logo);
        ImageView icon = view.findViewById(R.id.ad_focus_icon);
        icon.setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.ad_focus_title);
        title.setText(appName);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty url makes the click do nothing, including no click URLs being reported.
                if (!TextUtils.isEmpty(url)) {
                    if (!ListUtils.isEmpty(click)) {
                        for (String tempUrl : click) {
                            reportClick(tempUrl);
                        }
                    }
                    switch (type) {
                        case 0:
                            openAdUrl(url);
                            break;
                        case 1:
                            // The download tip is formatted from page and adSourceName and set as
                            // the listener's event id before the download starts.
                            final String tips = String.format(context.getResources().getString(R.string.baitong_ad_download_success), page, (adSourceName));
                            if (downloadListener != null){
                                downloadListener.setEventId(tips);
                            }
                            startDownload(url, appName, downloadListener);
                            break;
                        default:

                            break;
                    }
                }
            }
        });
        // HTML ads are not supported here, so any htmlStr fails the ad even when img is set.
        if (!TextUtils.isEmpty(htmlStr)) { // 网页
            Log.e("info", "网页广告，暂时不支持");
            removeAllViews();
            onAdFailed();
        } else { // 普通图片
            Log.e("info", "");
            Log.e("info", img + "");
            if (!StringUtils.isNullOrEmpty(img)) {
                // The view is added before the image loads; loadFailed removes it again.
                addAdView(view, layoutParams);
                KmGlide.setImageAutoUri(context, logo, Uri.parse(img), new KmGlide.OnKmGlideLoadListener() {
                    @Override
                    public void loadFinish() {
                        // The close button, onAdFinished and exposure URLs wait until the logo
                        // image has loaded.
                        showCloseButton();
                        onAdFinished();
                        if (!ListUtils.isEmpty(exposure)) {
                            for (String tempUrl : exposure) {
                                reportShow(tempUrl);
                            }
                        }
                    }

                    @Override
                    public void loadFailed() {
                        removeAllViews();
                        onAdFailed();
                    }
                });
            } else {
                Log.e("info", "展示图片为空");
                removeAllViews();
                onAdFailed();
            }

        }
    }
}
