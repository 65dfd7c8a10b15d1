package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;

/**
 * 播放信息查询
 */
public interface IInfoProvider {

    boolean isPlaying();

    int getDuration();

    long getLiveCurrentPosition();

    int getCurrentState();

    int getCurrentFt();

    SNStatsStartPlayParams getStartPlayStats();

    SNStatsPlayParams getPlayStats();

    boolean isSeamlessBitstreamChange();

    long getBufferPercentage();

    String getPlayerStr();

    int getCurrentPosition();

    String getVVID();

    long getLiveDelay();

    int getScaleMode();

    float getDownLoadSpeed();
}
