/*
 * Gives every NativeAdCallback method an empty body, so a host can subclass it and override only
 * the events it handles; any events it leaves alone do nothing.
 */
package com.albenex.dex_second.ad.nativead;

import android.view.View;

import com.albenex.dex_second.bean.AdDataEntity;

public class NativeAdCallbackAdapter implements NativeAdCallback {
    @Override
    public void onAdFinished() {

    }

    @Override
    public void onAdDataReady(AdDataEntity data) {

    }

    @Override
    public void onViewAttached(View adView) {

    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onViewClicked(View view) {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onDetailClick() {

    }
}
