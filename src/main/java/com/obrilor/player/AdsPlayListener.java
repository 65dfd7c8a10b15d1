package com.obrilor.player;

/**
 * 风行前贴广告的播放回调
 */
public interface AdsPlayListener {
    void onAdsTimeUpdate(int time);

    void onAdsPlayStart();

    void onAdsPlayEnd();

    void onAdsDuration(int time);
}
