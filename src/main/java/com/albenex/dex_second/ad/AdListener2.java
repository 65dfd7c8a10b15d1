package com.albenex.dex_second.ad;

import android.view.View;

import com.albenex.dex_second.bean.AdDataEntity;

import java.util.List;

/**
 * Every method is empty, so a host overrides only the ad events it needs.
 */
public class AdListener2 implements com.albenex.ad.AdListener2 {

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdSkipped() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onFinishAd() {

    }

    @Override
    public void onExitFullWindow() {

    }

    @Override
    public void onShowForAd() {

    }

    @Override
    public void onClickFullWindow() {

    }

    @Override
    public void onAdDataReceived(AdDataEntity adInfo, View adView) {

    }

    @Override
    public void onAdListReceived(List<AdDataEntity> adItems) {

    }

    @Override
    public void onAdAction(String action, int type) {

    }
}
