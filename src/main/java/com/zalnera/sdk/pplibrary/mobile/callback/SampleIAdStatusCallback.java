package com.zalnera.sdk.pplibrary.mobile.callback;

import com.mivaro.oneplayer.control.bridge.IAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

/**
 * IAdStatusCallback 的空实现
 */
public class SampleIAdStatusCallback implements IAdStatusCallback {

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdPlayerPrepared() {
    }

    @Override
    public void onCountDown(AdCountDownMsg adCountDownMsg) {
    }

    @Override
    public void onAdClicked(String url) {
    }

    @Override
    public void onAdError() {
    }

    @Override
    public void onAdFinished() {
    }
}
