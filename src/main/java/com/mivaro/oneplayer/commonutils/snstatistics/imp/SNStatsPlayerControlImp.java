package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.os.SystemClock;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.utils.ParseUtil;

/**
 * 用户操作的流测：起播计时、暂停与继续的心跳、拖动次数、切码流、停止时结束本次播放
 */
public class SNStatsPlayerControlImp extends SNStatsAbs implements IPlayerControlCallBack {

    @Override
    public void onPlay(PlayInfo playInfo) {
        if (snStatsBase != null) {
            snStatsBase.timePushPlayBtn = SystemClock.elapsedRealtime();
            snStatsBase.isFirstAdShow = false;
            snStatsBase.isGetTotalTime = false;
        }
        if (builder != null && playInfo != null) {
            builder.setPlayType(playInfo.isLive() ? "1" : "0");
            builder.setSectionId(playInfo.getSectionId());
            builder.setFt(String.valueOf(playInfo.getFt()));
        }
    }

    @Override
    public void onPause() {
        if (snStatsBase != null) {
            snStatsBase.onPlayPause();
            snStatsBase.pauseHBT();
        }
    }

    @Override
    public void onResume() {
        if (snStatsBase != null) {
            snStatsBase.onPlaying();
            snStatsBase.playingHBT();
        }
    }

    @Override
    public void onSeek(int position) {
        if (snStatsBase != null) {
            snStatsBase.isSeek = true;
        }
        if (builder != null) {
            builder.setDragCount(String.valueOf(ParseUtil.parseInt(builder.getDragCount()) + 1));
        }
    }

    @Override
    public void onSwitchFt(int ft) {
        if (snStatsBase != null) {
            snStatsBase.isChangeFt = true;
            snStatsBase.changePlayRateHBT();
        }
        if (builder != null) {
            builder.setFt(String.valueOf(ft));
        }
    }

    @Override
    public void onStop(int reason) {
        if (snStatsBase != null && snStatsBase.isSendPlayData) {
            snStatsBase.onPlayEnd();
        }
        if (snStatsBase != null) {
            snStatsBase.cancelHBT();
        }
    }
}
