package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.net.Uri;
import android.os.SystemClock;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

import java.util.Map;

/**
 * 正片播放的流测：起播、播放状态、卡顿、错误与结束
 */
public class SNStatsIPlayerImp extends SNStatsAbs implements IPlayerCallBack {

    private long mBufferStart;
    private long mSeekStart;

    @Override
    public void onStartPlay(PlayCallBackInfo info) {
        if (builder != null && snStatsBase != null) {
            long consuming = SystemClock.elapsedRealtime() - snStatsBase.timePushPlayBtn;
            if (!"1".equals(builder.getIsAdRequest())) {
                builder.setProgramShowConsuming(consuming);
            }
            if (info != null) {
                builder.setFt(String.valueOf(info.ft));
            }
        }
        if (snStatsBase != null) {
            snStatsBase.onPlayStart();
            snStatsBase.onPlaying();
            snStatsBase.playingHBT();
        }
    }

    @Override
    public void onCompletion(PlayCallBackInfo info) {
        if (snStatsBase != null) {
            snStatsBase.isPlayComplete = true;
            snStatsBase.onPlayEnd();
            snStatsBase.cancelHBT();
        }
    }

    /**
     * 错误类型 2 为内核错误，3 为取播放串错误
     */
    @Override
    public void onError(ErrMsg errMsg) {
        if (builder != null && errMsg != null) {
            builder.setErrorCode(errMsg.getWhat());
            builder.setErrorType(errMsg.getType());
            if (errMsg.getType() == 2) {
                builder.setSdkPlayerErrorCode(String.valueOf(errMsg.getWhat()));
            } else if (errMsg.getType() == 3) {
                builder.setSdkStreamingErrorCode(String.valueOf(errMsg.getWhat()));
            }
        }
        if (snStatsBase != null) {
            snStatsBase.onPlayEnd();
            snStatsBase.cancelHBT();
        }
    }

    @Override
    public void onFtChanged(int ft) {
        if (builder != null) {
            builder.setFt(String.valueOf(ft));
        }
    }

    @Override
    public void onSeekComplete() {
        if (builder != null && mSeekStart > 0) {
            long time = ParseUtil.parseLong(builder.getDragBufferTime()) + SystemClock.elapsedRealtime() - mSeekStart;
            builder.setDragBufferTime(String.valueOf(time));
        }
        mSeekStart = 0;
    }

    /**
     * 缓冲(8)计一次卡顿并记下时长
     */
    @Override
    public void onStatusChanged(int status) {
        if (builder == null) {
            return;
        }
        builder.setStatus(String.valueOf(status));
        if (status == PlayerManager.STATUS_BUFFERING) {
            mBufferStart = SystemClock.elapsedRealtime();
            if (snStatsBase != null && snStatsBase.isSeek) {
                snStatsBase.isSeek = false;
                mSeekStart = mBufferStart;
                mBufferStart = 0;
            } else {
                builder.setPlayBufferCount(String.valueOf(ParseUtil.parseInt(builder.getPlayBufferCount()) + 1));
            }
        } else if (mBufferStart > 0) {
            long time = ParseUtil.parseLong(builder.getPlayBufferTime()) + SystemClock.elapsedRealtime() - mBufferStart;
            builder.setPlayBufferTime(String.valueOf(time));
            mBufferStart = 0;
        }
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

    /**
     * 记下取播放串的耗时与 CDN 地址
     */
    @Override
    public void onGotPlayerUrl(String playStr, long serialNum) {
        if (builder != null && snStatsBase != null) {
            snStatsBase.timeUrlComplete = SystemClock.elapsedRealtime();
            builder.setPlayResponseConsuming(snStatsBase.timeUrlComplete - snStatsBase.timePushPlayBtn);
            if (playStr != null) {
                builder.setCdnIp(Uri.parse(playStr).getHost());
            }
        }
    }

    @Override
    public void onSkipTitlesOrTrailers(int type, boolean isHead) {
    }

    @Override
    public void onPrepareTimeout() {
    }

    @Override
    public void onCarrierStatusChanged(ConfirmStatus status) {
        if (snStatsBase != null) {
            snStatsBase.timeCarrierContinue = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onStatisticInfo(Map<String, String> params, Map<String, String> ext, int type) {
    }

    @Override
    public void resetData() {
        super.resetData();
        mBufferStart = 0;
        mSeekStart = 0;
    }
}
