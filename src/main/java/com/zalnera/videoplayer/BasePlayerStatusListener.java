package com.zalnera.videoplayer;

/**
 * PPTVVideoView 的播放事件，在主线程回调
 */
public interface BasePlayerStatusListener {

    void onPrepared();

    void onStarted();

    void onPaused();

    void onStoped();

    void onCompletion();

    /**
     * type 为出错环节(1 打开、2 播放)，what、extra 为内核的错误码
     */
    void onError(int type, int what, int extra);

    void onLoading(boolean isLoading);

    void onBufferStart();

    void onBufferEnd();

    void onBufferingUpdate(int percent);

    void onProgressUpdate(int cur, int total);

    void onSizeChanged(int width, int height);

    void onStatus(int type);

    void onSeekStartFromUser();

    void onSeekComplete(int position, int duration);

    void onResolutionChanged(int ft);
}
