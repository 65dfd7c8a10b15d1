package com.mivaro.oneplayer.control.bridge;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 接入方提供给播放器的信息与开关
 */
public interface IAppInfoProvider {

    boolean pauseAdEnable();

    boolean preAdEnable();

    boolean midAdEnable();

    boolean endAdEnable();

    Context getContext();

    int getPreInvalidateReason();

    boolean videoCanPlay();

    boolean skipTitlesAndTrailers();

    Map<String, String> getSnsStatisticsMap();

    boolean disableCarrierCheck();

    /**
     * 片头、片尾位置，秒
     */
    long[] position();

    ViewGroup getMidAdParent();

    ViewGroup getPauseAdParent();
}
