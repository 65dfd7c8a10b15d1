package com.mivaro.oneplayer.ad;

/**
 * 中插广告的桥接：按播放进度与中插策略加载、预倒计时、播放
 */
public interface IMidAdBridge extends IAdBridge {

    boolean isInPreCountDown();

    /**
     * 正片播放进度，秒
     */
    void trigger(int currentPos);

    void setSeekByUser(boolean isUser);
}
