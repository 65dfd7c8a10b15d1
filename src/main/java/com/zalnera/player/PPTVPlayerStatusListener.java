package com.zalnera.player;

import com.zalnera.videoplayer.BasePlayerStatusListener;

/**
 * 播放事件加上贴片广告的事件
 */
public interface PPTVPlayerStatusListener extends BasePlayerStatusListener {

    void onAdLoading();

    void onAdStarted();

    void onAdCountDown(int seconds);

    void onAdSizeChanged(int width, int height);

    void onAdWebViewVisibleChanged(int visibility);

    void onAdError(int what, int extra);

    void onAdFinished();
}
