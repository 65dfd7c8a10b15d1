package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

/**
 * 接入方收到的一路广告的回调
 */
public interface IAdStatusCallback {

    void onAdStarted();

    void onAdPlayerPrepared();

    void onCountDown(AdCountDownMsg adCountDownMsg);

    void onAdClicked(String url);

    void onAdError();

    void onAdFinished();
}
