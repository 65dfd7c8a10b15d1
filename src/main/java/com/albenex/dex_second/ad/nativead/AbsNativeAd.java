/*
 * Base class for native ad placements. It holds the context, slot id, ad type, the ad view and one
 * NativeAdCallback. Subclasses implement requestAd and bindViews and report progress through the
 * notify methods, each of which forwards to a single callback method when a listener is set. The
 * image helpers load from gdtAdData's image URL through KmGlide and do nothing while gdtAdData is
 * null, which this class never assigns.
 */
package com.albenex.dex_second.ad.nativead;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.Logger;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

public abstract class AbsNativeAd {
    public String logTag = "info";
    public int position = 0;
    /**
     * Defaults to 2; only the constructors that take an adType change it.
     */
    public int adType = 2;
    public String slotId = null;
    /**
     * Defaults to true, and only the constructor taking a View recomputes it from whether that
     * view is null; the others leave it true even while adView is null.
     */
    public boolean hasAdView = true;
    protected Context context = null;
    protected RelativeLayout containerLayout = null;
    protected NativeAD gdtAd = null;
    protected NativeADDataRef gdtAdData = null;
    protected View adView = null;
    protected NativeAdCallback listener = null;

    public AbsNativeAd(Context context) {
        this.context = context;
    }

    /**
     * The attribute set is ignored; only the context is kept.
     */
    public AbsNativeAd(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public AbsNativeAd(Context context, View adView, String slotId, int adType) {
        this.context = context;
        this.adView = adView;
        this.adType = adType;
        this.slotId = slotId;
        hasAdView = (adView != null);
    }

    /**
     * Package-private constructor used by the Baidu subclasses; adView stays null until the
     * subclass inflates one, and adType keeps its default.
     */
    AbsNativeAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public AbsNativeAd(Context context, String slotId, int adType) {
        this.context = context;
        this.adType = adType;
        this.slotId = slotId;
    }

    public abstract void requestAd();

    public abstract void bindViews(Context context);

    /**
     * Empty hook that subclasses may override.
     */
    public void onDetach() {

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getAdView() {
        return adView;
    }

    public void setListener(NativeAdCallback listener) {
        this.listener = listener;
    }

    /**
     * The notify methods map onto differently named callbacks: notifyExposed calls onViewClicked,
     * notifyClicked calls onViewAttached, notifyPlayStart calls onSkip, notifyPlayEnd calls
     * onAdFinished and notifyClose calls onAdClick, each passing adView where the callback takes
     * it.
     */
    public void notifyExposed() {
        if (listener != null) {
            listener.onViewClicked(adView);
        }
    }

    public void notifyClicked() {
        if (listener != null) {
            listener.onViewAttached(adView);
        }
    }

    public void notifyPlayStart() {
        if (listener != null) {
            listener.onSkip();
        }
    }

    public void notifyPlayEnd() {
        if (listener != null) {
            listener.onAdFinished();
        }
    }

    public void notifyClose() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * Passes the entity through unchanged; with no listener it is only logged.
     */
    public void onDataLoaded(AdDataEntity entity) {
        Logger.logError("info", "AbsNativeAd ->: onUpdateData  mOnNativeListener: " + listener);
        //加载数据
        if (listener != null) {
            listener.onAdDataReady(entity);
        }
    }


    /**
     * Uses KmGlide's no-scale loader with empty callbacks, so a failed load leaves the ImageView
     * unchanged and reports nothing; an empty URL logs a warning instead.
     */
    public void loadImage(ImageView imageView) {
        if (gdtAdData != null) {
            String adUrl = gdtAdData.getImgUrl();
            if (!TextUtils.isEmpty(adUrl)) {
                Logger.logError("gex", "ad Url : " + adUrl);
                Uri setUrl = Uri.parse(adUrl);
                KmGlide.setImageAutoUriForNoScale(context, imageView, setUrl, new KmGlide.OnKmGlideLoadListener() {
                    @Override
                    public void loadFinish() {
                    }

                    @Override
                    public void loadFailed() {
                    }
                });
            } else {
                Logger.logWarn("info", "图片地址为空");
            }
        }
    }

    /**
     * Same URL source and checks as loadImage, but passes resId to KmGlide alongside the URI and
     * uses its scaling loader.
     */
    public void loadImageResource(ImageView imageView, int resId) {
        if (gdtAdData != null) {
            String adUrl = gdtAdData.getImgUrl();
            if (!TextUtils.isEmpty(adUrl)) {
                Uri setUrl = Uri.parse(adUrl);
                KmGlide.setImageAutoUri(context, imageView, setUrl, resId);
            } else {
                Logger.logWarn("info", "图片地址为空");
            }
        }
    }

    /**
     * Loads the given URL rather than gdtAdData's, yet still needs gdtAdData to be set; an empty
     * URL is skipped without a warning.
     */
    public void loadImageUrl(ImageView imageView, String url) {
        if (gdtAdData != null && !TextUtils.isEmpty(url)) {
            Uri setUrl = Uri.parse(url);
            KmGlide.setImageAutoUri(context, imageView, setUrl, new KmGlide.OnKmGlideLoadListener() {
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
