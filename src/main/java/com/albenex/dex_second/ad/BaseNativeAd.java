/*
 * Holds the state shared by native ad views that are backed by the NativeAD SDK: the context, the
 * ad view, the selected ad data and a callback listener. Subclasses implement initView and loadAd.
 * Their SDK callbacks store one NativeADDataRef in adData, and the image helpers then read its URL
 * and load it through KmGlide. Each notify method and dispatchData forwards to the listener only
 * when one has been set.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.LogUtil;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

public abstract class BaseNativeAd {
    protected Context context = null;
    protected RelativeLayout containerLayout = null;
    protected NativeAD nativeAd = null;
    /**
     * Filled by a subclass when an ad loads; while it is null, every image helper here returns
     * without doing anything.
     */
    protected NativeADDataRef adData = null;
    protected AdViewCallback listener = null;
    protected View adView;

    public String logTag = "info";
    /**
     * Defaults to 2; HalfNativeAd collapses its headline spacer when this is 7.
     */
    public int adStyle = 2;
    public int uniqueId = 0;
    public String placementId = null;
    /**
     * Stays true unless the four-argument constructor receives a null parent; HalfNativeAd binds
     * its own logo and title only when this is false.
     */
    public boolean hasContainer = true;
    public abstract void loadAd();
    public abstract void initView(Context context);

    public BaseNativeAd(Context context) {
        this.context = context;
    }


    /**
     * Storing the caller's parent as adView lets a subclass find its child views in an existing
     * layout instead of inflating a new one.
     */
    public BaseNativeAd(Context context, View parent, String placementId, int adStyle) {

        this.context = context;
        adView = parent;
        this.adStyle = adStyle;
        this.placementId = placementId;
        this.context = context;
        hasContainer = adView == null ? false : true;
    }

    public BaseNativeAd(Context context, String placementId, int adStyle) {

        this.context = context;
        this.adStyle = adStyle;
        this.placementId = placementId;
        this.context = context;
    }

    public BaseNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.context = context;
    }

    public BaseNativeAd(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void prepare() {
    }
    public View getView() {
        return adView;
    }
    public void setListener(AdViewCallback listener) {
        this.listener = listener;
    }
    public void notifyExposed() {
        if (listener != null) {
            listener.onAdViewClicked(adView);
        }
    }

    public void notifyClicked() {

        if (listener != null) {
            listener.onAdViewAdded(adView);
        }

    }
    public void notifyFinish() {
        if (listener != null) {
            listener.onAdClosed();
        }

    }

    public void notifyStart() {
        if (listener != null) {
            listener.onAdReady();
        }

    }

    public void notifyClose() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * Only a listener that is already set receives the entity; one dispatched before setListener
     * is dropped, not queued.
     */
    public void dispatchData(AdDataEntity entity) {
        LogUtil.debug("info", "AbsNativeAd ->: onUpdateData  mOnNativeListener: "
                + listener);
        if (listener != null) {
            listener.onAdDataLoaded(entity);
        }
    }

    /**
     * Parses the ad's image URL and loads it without scaling; an empty URL is only logged. Both
     * load callbacks are empty, so the caller never learns whether the load succeeded or failed.
     */
    public void loadImage(ImageView adImage) {
        if(null!=adData) {
            String imgUrl = adData.getImgUrl();
            if(!TextUtils.isEmpty(imgUrl)) {
                LogUtil.debug("gex","ad Url : " + imgUrl);
                Uri uri = Uri.parse(imgUrl);
                KmGlide.setImageAutoUriForNoScale(context, adImage, uri, new KmGlide.OnKmGlideLoadListener() {
                    @Override
                    public void loadFinish() {
                    }

                    @Override
                    public void loadFailed() {
                    }
                });
            }else{
                LogUtil.info("info","图片地址为空");
            }
        }
    }

    /**
     * Does the same lookup as loadImage but passes adSource, a drawable resource id, to KmGlide;
     * HalfNativeAd passes its default ad drawable here.
     */
    public void loadImageRes(ImageView adImage,int adSource) {
        if(null!=adData) {
            String imgUrl = adData.getImgUrl();
            if(!TextUtils.isEmpty(imgUrl)) {
                Uri uri = Uri.parse(imgUrl);
                KmGlide.setImageAutoUri(context, adImage, uri, adSource);
            }else{
                LogUtil.info("info","图片地址为空");
            }
        }
    }

    /**
     * Loads the URL given by the caller rather than adData's own, yet still needs adData to be
     * non-null; an empty URL is ignored without a log entry.
     */
    public void loadImageUrl(ImageView adImage,String imgUrl) {
        if(null!=adData && !TextUtils.isEmpty(imgUrl)) {
            Uri uri = Uri.parse(imgUrl);
            KmGlide.setImageAutoUri(context, adImage, uri, new KmGlide.OnKmGlideLoadListener() {
                @Override
                public void loadFinish() {
                }

                @Override
                public void loadFailed() {
                }
            });
        }
    }


}
