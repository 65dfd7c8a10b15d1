package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;

import java.util.ArrayList;

/**
 * 接入方收到的播放回调，都在主线程回调
 */
public interface IPlayingCallback {

    void onStartPlay(PlayCallBackInfo info);

    void onCompletion(PlayCallBackInfo info);

    void onError(ArrayList<ErrMsg> errMsgs);

    void onFtChanged(int ft);

    void onSeekComplete();

    /**
     * 状态见 PlayerManager 的 STATUS_ 常量
     */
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
}
