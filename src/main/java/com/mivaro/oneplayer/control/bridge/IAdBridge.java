package com.mivaro.oneplayer.control.bridge;

/**
 * 广告方面的桥接接口。广告类型：1 前贴，2 中插，3 暂停，4 后贴
 */
public interface IAdBridge {

    boolean isAdPlaying(int type);

    void setAdVolume(float volume);

    void requestEndAd();

    void startEndAd();

    void clearPreAdCallBack(IAdStatusCallback adStatusCallback);

    void clearPauseAdCallBack(IAdStatusCallback adStatusCallback);

    void clearMidAdCallBack(IAdStatusCallback adStatusCallback);

    void cleanEndAdCallBack(IAdStatusCallback adStatusCallback);

    void onClickAdResult(boolean isClick, int type);

    void stopAd(int type);

    void stopAd(int type, int errorCode);

    void destroyAd(int type);

    void destroyAd(int type, int errorCode);

    void setAdCallBack(int type, IAdStatusCallback adStatusCallback);

    void performClickAd(int type);

    void seekAd(int type);
}
