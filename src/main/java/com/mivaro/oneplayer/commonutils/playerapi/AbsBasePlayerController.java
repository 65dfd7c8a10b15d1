package com.mivaro.oneplayer.commonutils.playerapi;

import android.view.View;

import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;

/**
 * 一个播放器的控制接口
 */
public abstract class AbsBasePlayerController {

    public abstract int getCurrentPlayState();

    public abstract void preload(String url);

    public abstract boolean isPlaying();

    public abstract void setOnPlayerListener(PlayerListener listener);

    public abstract View getView();

    public abstract void start();

    public abstract void stop(boolean isStopBlock);

    public abstract void pause();

    public abstract void release();

    public abstract void prepareAsync(String url, int playerType, boolean isAutoPlay);

    public abstract void prepareAsync(String url, int playerType, int position, boolean isAutoPlay);

    public abstract void seekTo(int msec);

    public abstract void setPlayRate(float speed);

    public abstract void grabDisplayShot(String path);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract int getVideoScalingMode();

    public abstract void setVideoScalingMode(int mode);

    public abstract void setVideoScaleRate50();

    public abstract void setVideoScaleRate70();

    public abstract void setVideoScaleRate(float videoScaling);

    public abstract void setVolume(float volume);

    public abstract void accurateRecordStart(String path);

    public abstract void accurateRecordStart(AccurateRecorderOptions options);

    public abstract void accurateRecordStop(boolean isComplete);

    public abstract void setLooping(boolean loop);

    public abstract void setConcatClip(int currentClipEndPosition, int nextClipStartPosition);

    public abstract void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean accurateSeek);

    public abstract void setDataCacheTimeMs(int ms);
}
