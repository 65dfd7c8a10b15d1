package com.mivaro.oneplayer.control.control.own.utils;

import android.os.SystemClock;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

import java.util.Map;

/**
 * 直播延时：起播后缓冲与暂停的时长累计起来，就是直播落后的时间
 */
public class LiveDelayTimeStat implements IPlayerCallBack {

    private long mDelay;
    private long mStallStart;

    public long getLiveDelay() {
        return mDelay + (mStallStart > 0 ? SystemClock.elapsedRealtime() - mStallStart : 0);
    }

    public void reset() {
        mDelay = 0;
        mStallStart = 0;
    }

    @Override
    public void onStatusChanged(int status) {
        if (status == PlayerManager.STATUS_BUFFERING || status == PlayerManager.STATUS_PAUSED) {
            if (mStallStart == 0) {
                mStallStart = SystemClock.elapsedRealtime();
            }
        } else if (status == PlayerManager.STATUS_PLAYING && mStallStart > 0) {
            mDelay += SystemClock.elapsedRealtime() - mStallStart;
            mStallStart = 0;
        }
    }

    @Override
    public void onStartPlay(PlayCallBackInfo info) {
    }

    @Override
    public void onCompletion(PlayCallBackInfo info) {
    }

    @Override
    public void onError(ErrMsg errMsg) {
    }

    @Override
    public void onFtChanged(int ft) {
    }

    @Override
    public void onSeekComplete() {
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

    @Override
    public void onPrepareTimeout() {
    }

    @Override
    public void onCarrierStatusChanged(ConfirmStatus status) {
    }

    @Override
    public void onStatisticInfo(Map<String, String> params, Map<String, String> ext, int type) {
    }
}
