package com.mivaro.oneplayer.control.control;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;

import java.util.Map;

/**
 * 控制层：播放、广告、查询。广告类型：0 全部，1 前贴，2 中插，3 暂停，4 后贴
 */
public interface IControl {

    void play(PlayInfo playInfo);

    void pause(boolean needShowAd);

    void stop(int status);

    void resume();

    void destroy(int status);

    boolean isPlaying();

    boolean isAdPlaying(int type);

    int getDuration();

    int getCurrentPosition();

    void setVolume(float volume);

    void setADVolume(float volume);

    void requestEndAd();

    void startEndAd();

    void setVideoVolume(float volume);

    void setVideoMute(boolean isMute);

    void setLooping(boolean loop);

    long getLiveCurrentPosition();

    void setConcatClip(int clipEndPosition, int nextClipPosition);

    void setConcatClip(int clipEndPosition, int nextClipPosition, boolean isAccurate);

    void setDataCacheTimeMs(int timeMs);

    void preLoadStart();

    int getCurrentState();

    int getCurrentFt();

    SNStatsStartPlayParams getStartPlayStats();

    SNStatsPlayParams getPlayStats();

    SNStatsPlayParams getSSAInfo();

    long getBufferPercentage();

    String getPlayerStr();

    void keepLastFrame(boolean keep);

    void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo);

    void setPlayerViewVisibility(int visibility);

    void requestBoxplay(PlayInfo playInfo);

    void setPlayerBrightness(float brightness);

    void vodSeek(int time);

    void liveSeek(int time);

    void switchQuality(int ft, String streamType, int reportType);

    void setVideoScalingMode(int fitType, int leftPadding);

    int getScreenFitType();

    void setVideoScaleRate(float scaleRate);

    void accurateRecordStart(String path);

    void accurateRecordStart(AccurateRecorderOptions options);

    void accurateRecordStop(boolean isCancel);

    void setPlayRate(float speed);

    void screenShot(String path);

    String getVvid();

    long getLiveDelay();

    float getDownloadSpeed();

    void setStaticInfo(Map<String, String> kv);

    void onClickAdResult(boolean isClick, int type);

    void stopAd(int type, int errorCode);

    void destroyAd(int type, int errorCode);

    void performClickAd(int type);

    void seekAd(int type);
}
