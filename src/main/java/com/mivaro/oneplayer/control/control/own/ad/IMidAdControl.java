package com.mivaro.oneplayer.control.control.own.ad;

/**
 * 中插广告的控制，按正片播放进度插播
 */
public interface IMidAdControl extends IAdControl {

    void setSeekByUser(boolean isUser);

    /**
     * 正片播放进度，秒
     */
    void onPlayPosition(int seconds);
}
