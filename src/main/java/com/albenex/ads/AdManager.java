/*
 * Builds one ad view from a numeric type and keeps it as the single instance all later calls act
 * on. Callers fill fields through chained setters, then call createAd, which picks the view class
 * by adType and pushes every stored setting into it once. getView hands the built view to the
 * caller. closeAd, resumeAd, stopAd, setAdMode and releaseAd act on that same stored view and do
 * nothing while it is null. Setter calls made after createAd change only these fields until
 * createAd runs again.
 */
package com.albenex.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.ad.PauseAdView;
import com.albenex.dex_second.ad.VideoPatchAdView;
import com.albenex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理器
 * ad.setAdList(list) 传广告网络数据列表<广告实体,见ItemEntity.AdEntity>
 * ad.setFilmListener(listener) 广告监听器
 * adView = ad.createAd().getView(); 创建广告并得到广告view
 * ad.closeAd() 关闭广告(createAd 已加载并显示广告)
 * ad.releaseAd() 释放广告
 */
public class AdManager {
    private static final String TAG = "info";
    private View view;
    private Context context;
    /**
     * Defaults to 1, so createAd builds a banner unless another type is set; the same number is
     * also passed to the view as its ad position.
     */
    private int adType = 1;
    //主页面,频道页
    private String pageType = "";
    //频道名字
    private String channelName = "";
    //扩展字段
    private String extra = "";
    /**
     * Copied into the view through setUnique at creation; stays 0 if never set.
     */
    private int unique = 0;

    /**
     * Never null: setAdList refills this list in place and replaceAdList swaps it, but neither
     * accepts null.
     */
    private List<ItemEntity.AdEntity> adList = new ArrayList<>();
    /**
     * The only view this manager controls; null before createAd and again after releaseAd.
     */
    private BaseAdView ad;
    private AdEventListener filmListener = null;

    //百点通广告类型
    private int nativeType = 0;
    //是否隐藏关闭按钮
    private boolean nativeClose = false;

    //SDK广告
    private boolean sdkAd = false;

    private OnAdClickListener clickListener;

    /**
     * 广告点击监听器
     */
    public AdManager setAdClickListener(OnAdClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnAdClickListener {
        void onAdClick(String url);
    }

    public AdManager(Context context) {
        this.context = context;
    }

    public AdManager(Context context, int adType, String pageType, String channel) {
        this(context, adType, pageType, channel, "");
    }

    public AdManager(Context context, int adType, String pageType, String channel, String extra) {
        this.context = context;
        this.adType = adType;
        this.pageType = pageType;
        this.channelName = channel;
        this.extra = extra;
    }

    public AdManager setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdManager setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public AdManager setChannel(String channel) {
        this.channelName = channel;
        return this;
    }

    public AdManager setAdView(View view) {
        this.view = view;
        return this;
    }

    public AdManager setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Copies the entries into the internal list. A null argument keeps the current entries, while
     * an empty list clears them.
     */
    public AdManager setAdList(List<ItemEntity.AdEntity> adList) {
        Log.i(TAG, "设置广告列表 ....");
        if (adList != null) {
            this.adList.clear();
            this.adList.addAll(adList);
        }
        return this;
    }

    /**
     * 设置广告列表
     */
    public void replaceAdList(List<ItemEntity.AdEntity> adList) {
        Log.i(TAG, "设置广告列表 ....");
        if (adList != null) {
            // Unlike setAdList, this keeps the caller's list object itself, so later changes the
            // caller makes to that list are seen here and through getAdList.
            this.adList = adList;
        }
    }

    /**
     * 设置百点通广告类型的方法
     */
    public AdManager setNativeType(int nativeType) {
        this.nativeType = nativeType;
        return this;
    }

    public AdManager setNativeClose(boolean nativeClose) {
        this.nativeClose = nativeClose;
        return this;
    }

    public AdManager setFilmListener(AdEventListener filmListener) {
        this.filmListener = filmListener;
        return this;
    }

    public AdManager setUnique(int unique) {
        this.unique = unique;
        return this;
    }

    public AdManager setSdkAd(boolean sdkAd) {
        this.sdkAd = sdkAd;
        return this;
    }

    public AdManager createAd() {
        LogUtil.i(TAG, "mAd mType: " + this.adType);
        // Maps the type to a view class, for example 2 to SplashAdView, 4 and 5 to
        // VideoPatchAdView and 6 to NativeAdView2. A value outside 1 to 10 hits default and leaves
        // ad as it was, so the settings below then go to an earlier view, or are skipped when
        // there is none.
        switch (this.adType) {
            case 1:
                LogUtil.d(TAG, "广告类型:横幅");
                ad = new BannerAdView(this.context, this.pageType, this.channelName, "");
                break;
            case 2:
                LogUtil.d(TAG, "广告类型:开屏");
                // SplashAdView looks up its child views inside this.view at construction, so
                // setAdView must supply the launcher layout before createAd for type 2.
                ad = new SplashAdView(this.context, this.view, this.pageType, this.channelName);
                break;
            case 3:
                LogUtil.d(TAG, "广告类型:暂停");
                ad = new PauseAdView(this.context, this.pageType, this.channelName, this.extra);
                break;
            case 4:
                LogUtil.d(TAG, "广告类型:前贴片");
                ad = new VideoPatchAdView(this.context, this.pageType, this.channelName, this.extra);
                // Only the pre-roll case sets a video type; it passes 4, while type 5 builds the
                // same class and skips this call.
                ad.setVideoType(adType);
                break;
            case 5:
                LogUtil.d(TAG, "广告类型:后贴片");
                ad = new VideoPatchAdView(this.context, this.pageType, this.channelName, this.extra);
                break;
            case 6:
                LogUtil.d(TAG, "广告类型:原生广告");
                ad = new NativeAdView2(this.context, this.view, this.pageType, this.channelName, "");
                break;
            case 7:
                LogUtil.d(TAG, "广告类型:原生焦点图");
                ad = new NativeAdView(this.context, this.pageType, this.channelName, this.extra);
                break;
            case 8:
                LogUtil.d(TAG, "广告类型:原生通栏");
                ad = new HeadlineAdView(this.context, this.view, this.pageType, this.channelName, "");
                break;
            case 9:
                LogUtil.d(TAG, "广告类型:原生图文");
                ad = new HalfAdView(this.context, this.view, this.pageType, this.channelName, "");
                break;
            case 10:
                LogUtil.d(TAG, "广告类型:悬浮广告");
                ad = new FloatAdView(this.context, this.view, this.pageType, this.channelName, this.extra);
                break;
            default:
                break;
        }

        // Settings go into the view once, here; later setter calls on the manager do not reach it.
        // setAdPosition receives the type number, so position 6 means the native ad type.
        if (ad != null) {
            LogUtil.i(TAG, "设置广告列表 = " + adList);
            ad.setAdList(adList);
            //设置百点通广告类型的方法
            ad.setNativeAdType(nativeType);
            ad.setNativeAdClose(nativeClose);
            ad.setFilmListener(filmListener);
            ad.setOnAdClickListener(clickListener);
            ad.setUnique(unique);
            ad.setSdkAd(sdkAd);
            ad.setAdPosition(adType);
        }
        return this;
    }

    public void closeAd() {
        // The cast below requires the stored view to be an AdView2 subclass; pausing comes before
        // the show flag is reset.
        if (ad != null) {
            ad.pause();
            ((AdView2) ad).resetShowFlag();
        }
    }

    public void releaseAd() {
        // load() serves as the teardown step here; in SplashAdView it destroys the web view and
        // clears context and listener. Dropping the reference afterwards makes every later call a
        // no-op until createAd runs again.
        if (ad != null) {
            ad.pause();
            ad.load();
            ad = null;
        }
    }

    public void resumeAd() {
        if (ad != null) {
            ad.resume();
        }
    }

    public void stopAd() {
        if (ad != null) {
            ad.stop();
        }
    }

    public List<ItemEntity.AdEntity> getAdList() {
        // Returns the internal list itself, not a copy.
        return this.adList;
    }

    /*
     * 获取广告view
     */
    public View getView() {
        // Returns the stored view itself: null before createAd, after releaseAd, or when createAd
        // saw an unknown type and had no earlier view.
        return (ad != null ? ad : null);
    }

    /*
     * 设置广告模式
     */
    public void setAdMode(int mode) {
        // The mode number goes to the view unchanged as its width setting.
        if (ad != null) {
            ad.setAdWidth(mode);
        }
    }
}
