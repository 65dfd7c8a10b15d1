package com.zalnera.sdk.pplibrary.mobile.ad;

import com.qq.e.comm.util.AdError;

/**
 * 播放器贴片广告的事件
 */
public interface AdListener {

    void onInit();

    void onStart();

    void onCountdown(long millis);

    void onLoading(boolean loading);

    void onError(AdError error);

    void onCompleted();
}
