/*
 * Native ad view that hands loading to a NativeAdLoader built on the host view and turns the
 * loader's callbacks into listener events and tracking records. The constructor derives a page
 * label and a source label from the raw page and channel names. setNativeAdType adds a type label
 * produced by the loader. All three labels go into every click and show record. initGdtAd starts
 * the request; the callback then either attaches the delivered view or removes it and reports
 * failure.
 */
package com.albenex.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.albenex.dex_second.ad.NativeAdLoader;
import com.albenex.dex_second.ad.EmptyAdViewCallback;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.ActivityTracker;
import com.albenex.util.LogUtil;
import com.download.DownloadInfo;

import java.util.List;

/**
 * 原生广告
 */
@SuppressLint("ViewConstructor")
public class NativeAdView2 extends AdView2 {
    /**
     * Fills the parent; a fresh instance replaces it each time a loaded view is attached.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private NativeAdLoader nativeLoader;
    private String pageName5; //统计原生广告
    /**
     * Label produced by the loader in setNativeAdType; it stays empty until then, and an empty
     * value still goes into tracking.
     */
    private String adType = "";
    private String sourceName = "";

    /**
     * Given to the loader in initGdtAd; every callback acts on this view and the shared labels.
     */
    private EmptyAdViewCallback adListener = new EmptyAdViewCallback() {
        @Override
        public void onAdDataLoaded(AdDataEntity data) {
            super.onAdDataLoaded(data);
            if (filmListener != null) {
                filmListener.onAdData(data, null);
            }
        }

        @Override
        public void onAdReady() {

        }

        // On close the view empties itself before the listener hears onAdClose, so the listener
        // finds no ad content left.
        @Override
        public void onAdClosed() {
            //广告被关闭
            removeAllViews();
            if (filmListener != null) {
                filmListener.onAdClose();
            }
        }

        // A view delivered through this callback is detached at once and counted as a failure, so
        // this path never leaves content on screen.
        @Override
        public void onAdViewAdded(View view) {
            removeAdView(view);
            onAdFailed();
        }

        @Override
        public void onAdClicked() {
            ActivityTracker.trackNativeAdClick(context, adSourceName, pageName5, adType, sourceName);
        }

        // In spite of its name, this callback is where the loaded view is attached and a show is
        // recorded.
        @Override
        public void onAdViewClicked(View view) {
            LogUtil.d("info", "showNativiewAd");
            // The view is added only while isEnabled is false; notifyAdHidden and the show record
            // run in either case.
            if (!isEnabled) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(view, layoutParams);
            }
            notifyAdHidden();
            ActivityTracker.trackNativeAdShow(context, adSourceName, pageName5, adType, sourceName);
        }

        @Override
        public void onAdPlayEnd() {
        }
    };

    public NativeAdView2(Context context, View view, String pageName, String channelName, String extra) {
        super(context, pageName, channelName, extra);
        // Labels come from the raw names before the loader exists, for example ("personal",
        // "offline") gives the page label 我的离线.
        pageName5 = resolvePageName(pageName, channelName);
        resolveSource(pageName, channelName);
        // The loader works with the host view that AdManager received through setAdView.
        nativeLoader = new NativeAdLoader(this.context, view);
    }

    /**
     * 请求百点通广告
     */
    @Override
    public void initGdtAd(int adId, int adPosition) {
        // An empty ad id never reaches the loader and is reported through onAdFailed. Callback,
        // id and unique are all set before loadAd, so the request starts with them.
        if (!TextUtils.isEmpty(apiAdId)) {
            nativeLoader.setCallback(adListener);
            nativeLoader.setAdId(apiAdId);
            nativeLoader.setUnique(unique);
            nativeLoader.loadAd();
        } else {
            // The adId and adPosition arguments are not read; the request depends only on the
            // apiAdId field.
            Log.e("info", "广告位ID等于空");
            onAdFailed();
        }
    }

    @Override
    public void showOtherAd(String adTitle, String adContent, int actionType, int itemId, String isVideo,
                            List<String> exposeUrlList, List<String> ListUrlList, String htmlContent,
                            String downloadName, DownloadInfo downloadInfo) {
        // Passes every argument to AdView2 unchanged.
        super.showOtherAd(adTitle, adContent, actionType, itemId, isVideo, exposeUrlList, ListUrlList, htmlContent, downloadName, downloadInfo);
    }

    /**
     * 设置百点通广告类型的方法
     */
    @Override
    public void setNativeAdType(int nativeType) {
        // The loader turns the number into the label stored for tracking. This needs nativeLoader,
        // which exists once the constructor has finished; createAd calls it after construction.
        this.adType = nativeLoader.resolveAdType(nativeType);
    }

    /**
     * 设置关闭按钮是否隐藏
     */
    @Override
    public void setNativeAdClose(boolean nativeAdClose) {
        // Only forwarded; the loader decides how the close button is shown.
        nativeLoader.setNativeAdClose(nativeAdClose);
    }

    /**
     * 获取原始广告信息源
     */
    private void resolveSource(String pageName, String channelName) {
        // Detail pages map three channel keys to fixed labels, and any other detail channel leaves
        // the label empty. Every other page uses the channel name as is, for example ("channel",
        // "movie") gives "movie".
        if ("detail".equals(pageName)) {//详情页
            if ("likeness".equals(channelName)) {//类似推荐
                sourceName = "类似推荐";
            } else if ("period".equals(channelName)) {//综艺期数选集
                sourceName = "综艺期数选集";
            } else if ("shortvideo".equals(channelName)) {//短视频相关视频
                sourceName = "短视频相关视频";
            }
        } else {
            sourceName = channelName;
        }
    }

    /**
     * 作有效点击统计的规则
     */
    private String resolvePageName(String pageName, String channelName) {
        // Unknown page names give an empty label, as do personal pages whose channel is neither
        // local nor offline.
        String pageName5 = "";
        if ("recommend".equals(pageName)) {//首页
            pageName5 = "首页";
        } else if ("channel".equals(pageName)) {//频道
            pageName5 = "频道";
        } else if ("customchannel".equals(pageName)) {//自定义频道
            pageName5 = "自定义频道";
        } else if ("detail".equals(pageName)) {//详情
            pageName5 = "详情页";
        } else if ("personal".equals(pageName)) {//个人中心
            if ("local".equals(channelName)) {//本地视频
                pageName5 = "本地视频";
            } else if ("offline".equals(channelName)) {//我的离线
                pageName5 = "我的离线";
            }
        } else if ("channel_home".equals(pageName)) {//频道首页
            pageName5 = "频道首页";
        } else if ("rank_home".equals(pageName)) {//排行榜首页
            pageName5 = "排行榜首页";
        } else if ("zt_list".equals(pageName)) {//专题列表页
            pageName5 = "专题列表页";
        }
        return pageName5;
    }

    private void removeAdView(View view) {
        removeView(view);
    }
}
