package com.albenex.dex_second.ad;

import android.view.View;

import com.albenex.dex_second.bean.AdDataEntity;

/**
 * 广告事件: each user overrides the events it needs (the names differ between the ad views that
 * call it); the others do nothing.
 */
public class AdActionListener {

    public void onAdLoaded(AdDataEntity entity, View view) {
    }

    public void onAdFailed() {
    }

    public void onLoadFailed() {
    }

    public void onClose() {
    }

    public void onAdClosed() {
    }

    public void onCloseClick() {
    }
}
