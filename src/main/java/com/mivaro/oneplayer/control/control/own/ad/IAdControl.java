package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;

/**
 * 控制层对一路广告的控制
 */
public interface IAdControl {

    /**
     * 广告正在展示或播放
     */
    boolean isAvailable();

    void pause();

    void resume();

    void stop(int reason);

    void destroy(int reason);

    void performClick();

    void onClickResult(boolean isClick);

    void skip();

    void setVolume(float volume);

    AdSsaInfo getAdSsaInfo();
}
