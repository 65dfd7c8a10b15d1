package com.mivaro.oneplayer.commonutils.playerapi;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;

/**
 * 播放器事件。状态码见 OnePlayerView
 */
public interface PlayerListener {

    void onStateChange(int state);

    void onPrepared();

    void onError(ErrMsg errMsg);

    void onInfo(int what, int extra);

    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void onSeekComplete();
}
