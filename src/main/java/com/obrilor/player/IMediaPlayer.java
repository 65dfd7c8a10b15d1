package com.obrilor.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 风行播放器使用的媒体播放接口；MediaPlayerWrapper 用系统 MediaPlayer 实现它
 */
public interface IMediaPlayer {

    int getCurrentPosition();

    int getVideoHeight();

    int getVideoWidth();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void reset();

    void seekTo(int msec) throws IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    void setDisplay(SurfaceHolder sh);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /**
     * 数据源、准备完成与出错的通知
     */
    interface PlaybackCallback {
        void onDataSourceSet(String path);

        void onPlayerPrepared(IMediaPlayer mp);

        void onError(IMediaPlayer mp, int what, int extra);
    }
}
