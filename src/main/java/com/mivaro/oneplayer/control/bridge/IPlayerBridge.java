package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;

/**
 * 播放控制
 */
public interface IPlayerBridge {

    void play(BaseRequest request);

    void pause();

    void pause(boolean needShowAd);

    void stop();

    void stop(int status);

    void resume();

    void destroy();

    void destroy(int status);

    void setVolume(float volume);

    void setVideoVolume(float volume);

    void setVideoMute(boolean isMute);

    void setLooping(boolean loop);

    void setConcatClip(int clipEndPosition, int currentClipEnd);

    void setConcatClip(int clipEndPosition, int nextClipPosition, boolean isAccurate);

    void setDataCacheTimeMs(int timeMs);

    void preLoadStart();

    void setPlayingCallBack(IPlayingCallback playingCallBack);

    void setCarrierCallBack(ICarrierSdkCallBack carrierSdkCallBack);

    void keepLastFrame(boolean keep);

    void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo);

    void setPlayerViewVisibility(int visibility);

    void carrierPause();

    void carrierResume();

    void requestBoxplay(BaseRequest request);

    void setLight(float data);

    void clearPlayingCallBack(IPlayingCallback playerCallback);

    void cleanCarrierCallBack(ICarrierSdkCallBack iCarrierSdkCallBack);

    void vodSeek(int time);

    void liveSeek(int time);

    void changeFt(int ft);

    void changeFt(int ft, String streamType, int reportType);

    void reset();

    void changeFitType(int fitType);

    void changeFitType(int fitType, int leftPadding);

    void setVideoScaleRate(float scaleRate);

    void startRecord(String path);

    void startRecord(AccurateRecorderOptions accurateRecorderOptions);

    void stopRecord(boolean isCancel);

    void setPlayRate(float speed);

    void screenShot(String path);
}
