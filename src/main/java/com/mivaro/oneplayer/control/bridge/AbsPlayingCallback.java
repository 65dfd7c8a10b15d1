package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;

import java.util.ArrayList;

/**
 * IPlayingCallback 的空实现，接入方只覆写关心的回调
 */
public class AbsPlayingCallback implements IPlayingCallback {

    @Override
    public void onStartPlay(PlayCallBackInfo info) {
    }

    @Override
    public void onCompletion(PlayCallBackInfo info) {
    }

    @Override
    public void onError(ArrayList<ErrMsg> errMsgs) {
    }

    @Override
    public void onFtChanged(int ft) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onStreamingDataUpdate(BaseStreamData data) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onFirstFramePrepare(int ft, SNStatsStartPlayParams params) {
    }

    @Override
    public void onFtFinalPlay(int ft) {
    }

    @Override
    public void onStartIndeed() {
    }

    @Override
    public void onStartAndShowIndeed() {
    }

    @Override
    public void onGrabDisPlayShot(boolean success) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onGotPlayerUrl(String playStr, long serialNum) {
    }

    @Override
    public void onSkipTitlesOrTrailers(int type, boolean isHead) {
    }
}
