package com.mivaro.oneplayer.utils.playerkernel.sdk;

/**
 * 播放内核事件
 */
public interface VideoViewListener {

    void onPrepared();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void OnSeekComplete();
}
