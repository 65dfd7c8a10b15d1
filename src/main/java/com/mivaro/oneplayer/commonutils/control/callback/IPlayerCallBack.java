package com.mivaro.oneplayer.commonutils.control.callback;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

import java.util.Map;

/**
 * 控制层发出的主片播放事件
 */
public interface IPlayerCallBack {

    void onStartPlay(PlayCallBackInfo info);

    void onCompletion(PlayCallBackInfo info);

    void onError(ErrMsg errMsg);

    void onFtChanged(int ft);

    void onSeekComplete();

    void onStatusChanged(int status);

    void onStreamingDataUpdate(BaseStreamData data);

    void onBufferingUpdate(int percent);

    void onFirstFramePrepare(int ft, SNStatsStartPlayParams params);

    void onFtFinalPlay(int ft);

    void onStartIndeed();

    void onStartAndShowIndeed();

    void onGrabDisPlayShot(boolean success);

    void onVideoSizeChanged(int width, int height);

    void onGotPlayerUrl(String playStr, long serialNum);

    void onSkipTitlesOrTrailers(int type, boolean isHead);

    void onPrepareTimeout();

    void onCarrierStatusChanged(ConfirmStatus status);

    void onStatisticInfo(Map<String, String> params, Map<String, String> ext, int type);
}
