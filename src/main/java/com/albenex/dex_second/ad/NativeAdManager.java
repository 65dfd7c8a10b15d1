/*
 * Picks and creates one native ad object from a numeric ad type, handing it the context, the ad
 * id, the listener and, for image ads, the target view, position and close-button setting. adType
 * is set only by describeType, so describeType must be called before show(). With the default 0,
 * or with types 1 and 7, show() creates nothing. The listener and close setting must be set before
 * show(), because their values are passed to the ad when it is created.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.view.View;

import com.albenex.dex_second.ad.nativead.ListNativeAd;
import com.albenex.dex_second.ad.nativead.NativeAdCallback;
import com.albenex.dex_second.ad.nativead.NativeImageAd;
import com.albenex.dex_second.ad.nativead.SearchNativeAd;
import com.albenex.util.Logger;

/**
 * 广告位管理类，根据adType控制广告位
 */
public class NativeAdManager {
    private Context context;
    private View adView;
    //广告ID
    private String adId = "";
    //广告位类型
    private int adType = 0;
    //广告位置
    private int position = 0;
    //是否显示关闭按钮
    private boolean closeVisible = false;
    //广告事件监听
    private NativeAdCallback listener = null;

    public NativeAdManager(Context context, View adView) {
        this.context = context;
        this.adView = adView;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    /**
     * Types 2 and 3 share the image ad path; 4, 5 and 6 map to the detail, banner and search ads.
     */
    public void show() {
        Logger.logWarn("info", "mAppAdId = " + adId);
        Logger.logWarn("info", "mNativeAdType = " + adType);
        switch (adType) {
            case 2:
            case 3:
                showNativeAd();
                break;
            case 4:
                showDetailAd();
                break;
            case 5:
                showBannerAd();
                break;
            case 6:
                showSearchAd();
                break;
            default:
                break;
        }
    }

    private void showNativeAd() {
        NativeImageAd nativeAd = new NativeImageAd(context, adView, adId, adType);
        nativeAd.setListener(listener);
        nativeAd.setPosition(position);
        Logger.logWarn("native", "是否显示关闭按钮 = " + closeVisible);
        if (closeVisible) {
            nativeAd.setCloseVisibility(View.VISIBLE);
        } else {
            nativeAd.setCloseVisibility(View.GONE);
        }
    }

    private void showBannerAd() {
        // The banner path ignores the stored view and type. It always passes a null view and type
        // 3, hides the description and shows the close button whatever closeVisible says.
        NativeImageAd nativeAd = new NativeImageAd(context, null, adId, 3);
        nativeAd.setListener(listener);
        nativeAd.hideDesc();
        nativeAd.setCloseVisibility(View.VISIBLE);
    }

    private void showDetailAd() {
        ListNativeAd adBusiness = new ListNativeAd(context, adId);
        adBusiness.setListener(listener);
    }

    private void showSearchAd() {
        SearchNativeAd adBusiness = new SearchNativeAd(context, adId);
        adBusiness.setListener(listener);
    }

    public void setListener(NativeAdCallback listener) {
        this.listener = listener;
    }

    public void setCloseVisible(boolean show) {
        this.closeVisible = show;
    }

    /**
     * Stores adType as a side effect as well as returning its label, which is how show() learns
     * the type. Example: describeType(7) returns the same label as 2, yet show() then does nothing
     * for 7.
     */
    public String describeType(int adType) {
        this.adType = adType;
        String describeType = "";
        switch (adType) {
            case 1:
                describeType = "1栏";
                break;
            case 2:
                describeType = "2栏";
                break;
            case 3:
                describeType = "3栏";
                break;
            case 4:
                describeType = "详情页";
                break;
            case 5:
                describeType = "离线";
                break;
            case 6:
                describeType = "搜索";
                break;
            case 7:
                describeType = "2栏";
                break;
            default:
                break;
        }
        return describeType;

    }
}
