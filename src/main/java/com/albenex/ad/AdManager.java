/*
 * Builds and drives one ad view chosen by a numeric ad type. Chained setters store the id, key,
 * extra string, host view, ad list, listeners and flags. createAd then constructs the view for
 * adType and pushes the stored settings into it. The other public calls forward to that view and
 * do nothing while none exists, and destroy drops it. Settings changed after createAd reach the
 * view only if createAd runs again.
 */
package com.albenex.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.ad.FrontVideoAd;
import com.albenex.dex_second.ad.SpotAdView;
import com.albenex.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告显示管理类
 */

public class AdManager {
    private static final String TAG = "info";
    private Context context;
    private String adId = "";
    private String adKey = "";
    private String adExtra = "";
    /**
     * Set by createAd and cleared by destroy; every forwarding method checks it for null first.
     */
    private BaseAdView adImpl;
    /**
     * Host layout passed to the splash, native section, multi-source, half-item, float and
     * small-video constructors; the other types ignore it.
     */
    private View adView;
    private int uniqueId = 0;
    /**
     * Selects the class built by createAd, from 1 to 12; the default 1 is the banner. A value
     * outside that range leaves adImpl as it was, so the settings go to an earlier view or
     * nowhere.
     */
    private int adType = 1;
    private int nativeAdType = 0;
    private boolean nativeAdClose = false;
    private boolean sdkAd = false;
    /**
     * Owned list filled by setAdList; after replaceAdList this field holds the caller's list
     * object instead.
     */
    private List<ItemEntity.AdEntity> adList = new ArrayList<>();
    private AdListener2 filmListener = null;
    private AdClickListener clickListener = null;

    public AdManager(Context context) {
        this.context = context;
    }

    public AdManager(Context context, int type, String id, String adKey, String adExtra) {
        this.context = context;
        this.adType = type;
        this.adId = id;
        this.adKey = adKey;
        this.adExtra = adExtra;
    }

    /**
     * Same as the five-argument constructor with an empty extra string.
     */
    public AdManager(Context context, int type, String id, String adKey) {
        this(context, type, id, adKey, "");
    }

    public AdManager setAdType(int type) {
        this.adType = type;
        return this;
    }

    public AdManager setAdId(String id) {
        this.adId = id;
        return this;
    }

    public AdManager setAdKey(String key) {
        this.adKey = key;
        return this;
    }

    public AdManager setAdView(View view) {
        adView = view;
        return this;
    }

    public AdManager setAdExtra(String extra) {
        this.adExtra = extra;
        return this;
    }

    /**
     * Replaces the contents of the owned list with the given entries; null is ignored and keeps
     * the old entries.
     */
    public AdManager setAdList(List<ItemEntity.AdEntity> adList) {
        Log.i(TAG, "设置广告列表 ....");
        if (null != adList) {
            this.adList.clear();
            this.adList.addAll(adList);
        }
        return this;
    }

    /**
     * Keeps the caller's list by reference, so the caller's later changes show through getAdList;
     * null is ignored. Unlike the other setters it does not chain.
     */
    public void replaceAdList(List<ItemEntity.AdEntity> adList) {
        Log.i(TAG, "设置广告列表 ....");
        if (null != adList) {
            this.adList = adList;
        }

    }

    public AdManager setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
        return this;
    }

    public AdManager setNativeAdClose(boolean close) {
        this.nativeAdClose = close;
        return this;
    }

    public AdManager setFilmListener(AdListener2 listener) {
        filmListener = listener;
        return this;
    }

    public AdManager setAdClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public AdManager setUnique(int unique) {
        uniqueId = unique;
        return this;
    }

    public AdManager setSdkAd(boolean sdkAd) {
        this.sdkAd = sdkAd;
        return this;
    }

    /**
     * Example: type 4 builds FrontVideoAd and also calls setVideoType(4), while type 5 builds the
     * same class without that call. Types 8 and 11 both build MultiSourceNativeAd, but only 11
     * passes adExtra; types 1, 6, 8 and 9 pass an empty extra string.
     */
    public AdManager createAd() {
        Logger.logWarn(TAG, "mAd mType: " + adType);
        switch (adType) {
            case 1:
                Logger.logError(TAG, "广告类型:" + "横幅");
                adImpl = new BannerAdView(context, adId, adKey, "");
                break;

            case 2:
                Logger.logError(TAG, "广告类型:" + "开屏");
                adImpl = new SplashAdView(context, adView, adId, adKey);
                break;

            case 3:
                Logger.logError(TAG, "广告类型:" + "暂停");
                adImpl = new SpotAdView(context, adId, adKey, adExtra);
                break;

            case 4:
                Logger.logError(TAG, "广告类型:" + "前贴片");
                adImpl = new FrontVideoAd(context, adId, adKey, adExtra);
                adImpl.setVideoType(adType);
                break;

            case 5:
                Logger.logError(TAG, "广告类型:" + "后贴片");
                adImpl = new FrontVideoAd(context, adId, adKey, adExtra);
                break;

            case 6:
                Logger.logError(TAG, "广告类型:" + "原生广告");
                adImpl = new NativeSectionAdView(context, adView, adId, adKey, "");
                break;

            case 7:
                Logger.logError(TAG, "广告类型:" + "原生焦点图");
                adImpl = new FocusAdView(context, adId, adKey, adExtra);
                break;

            case 8:
                Logger.logError(TAG, "广告类型:" + "原生通栏");
                adImpl = new MultiSourceNativeAd(context, adView, adId, adKey, "");
                break;

            case 9:
                Logger.logError(TAG, "广告类型:" + "原生图文");
                adImpl = new AdForHalfItem(context, adView, adId, adKey, "");
                break;
            case 10:
                Logger.logError(TAG, "广告类型:" + "悬浮广告");
                adImpl = new FloatAdView(context, adView, adId, adKey, adExtra);
                break;
            case 11:
                Logger.logError(TAG, "广告类型:" + "首页信息流视频");
                adImpl = new MultiSourceNativeAd(context, adView, adId, adKey, adExtra);
                break;
            case 12:
                Logger.logError(TAG, "广告类型:" + "小视频");
                adImpl = new SmallVideoAd(context, adView, adId, adKey, adExtra);
                break;
        }
        // Runs after construction for whichever view was built, so the view receives these values
        // only now; setProgress here receives adType.
        if (null != adImpl) {
            Logger.logWarn(TAG, "设置广告列表 = " + adList);
            adImpl.setAdList(adList);
            adImpl.setNativeAdType(nativeAdType);
            adImpl.setNativeAdClose(nativeAdClose);
            adImpl.setFilmListener(filmListener);
            adImpl.setOnAdClickListener(clickListener);
            adImpl.setUnique(uniqueId);
            adImpl.setSdkAd(sdkAd);
            adImpl.setProgress(adType);
        }

        return this;
    }

    /**
     * Stops the view, then resets its flag through an AdViewGroup cast, so the created view must
     * be an AdViewGroup or a ClassCastException is thrown.
     */
    public void close() {
        if (null != adImpl) {
            adImpl.stop();
            ((AdViewGroup) adImpl).resetFlag();
        }
    }

    public void destroy() {
        if (null != adImpl) {
            // Stops before render(). Afterwards adImpl is null, so close, resume, pause and
            // setPlayMode do nothing, and getAdView returns null.
            adImpl.stop();
            adImpl.render();
            adImpl = null;
        }

    }

    public void resume() {
        if (null != adImpl) {
            adImpl.resume();
        }

    }

    public void pause() {
        if (null != adImpl) {
            adImpl.pause();
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ItemEntity.AdEntity> getAdList() {
        return adList;
    }

    /**
     * The ad implementation is itself the View; null before createAd and after destroy.
     */
    public View getAdView() {
        if (null != adImpl) {
            return adImpl;
        }
        return null;
    }

    public void setPlayMode(int playMode) {
        if (null == adImpl) {
            return;
        }
        adImpl.setPlayMode(playMode);
    }

    /**
     * Given to the view in createAd; SplashAdView, for example, passes source names such as
     * "baidu", "gdt" and "other".
     */
    public interface AdClickListener {
        void onAdClick(String adSourceName);
    }
}
