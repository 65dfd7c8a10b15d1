/*
 * Abstract RelativeLayout base for ad views that also implements AdDisplay. It stores an id, an
 * SDK flag and two click listeners for subclasses to use. setOnClickListener is overridden to only
 * store the listener, so the view itself never registers it for taps. render() does nothing here;
 * subclasses override it.
 */
package com.albenex.ad;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 广告基础视图类
 */
public abstract class BaseAdView extends RelativeLayout implements AdDisplay {

    /** 此广告id */
    public int uniqueId = 0;

    /** 是否调用了sdk广告 */
    public boolean sdkAd = false;

    /** 用于接管外部点击事件 */
    private OnClickListener onClickListener = null;
    /** 接口回调点击事件 */
    protected AdManager.AdClickListener adClickListener = null;

    public BaseAdView(Context context) {
        super(context);
    }

    /**
     * The field is also public, so this setter and a direct assignment have the same effect.
     */
    public void setUnique(int uniquId) {
        this.uniqueId = uniquId;
    }

    /**
     * 获取点击事件
     *
     * @return OnClickListener
     */
    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnAdClickListener(AdManager.AdClickListener listener) {
        this.adClickListener = listener;
    }

    public void setSdkAd(boolean sdkAd) {
        this.sdkAd = sdkAd;
    }

    /**
     * 渲染广告
     */
    public void render() {
    }

}
