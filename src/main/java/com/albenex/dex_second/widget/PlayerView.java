package com.albenex.dex_second.widget;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * 影院播放器的视频控件: CiVideoView's two kernels under the calls the cinema players make, with
 * their events told to a {@link PlayerListener}.
 */
public class PlayerView extends CiVideoView {

    /**
     * The events of the player; each user takes the ones it needs (the names differ between the
     * players that use this view).
     */
    public static abstract class PlayerListener {
        public void onPrepared() {}
        public void onStart() {}
        public void onVideoStart() {}
        public void onVideoResume() {}
        public void onVideoPause() {}
        public void onCompletion() {}
        public void onSeekComplete() {}
        public void onError(int what) {}
        public void onNoNetwork() {}
        public void onBufferingStart() {}
        public void onBufferStart() {}
        public void onBufferingEnd() {}
        public void onBufferEnd() {}
        public void onHideLoading() {}
        public void onBufferingPercent(int percent) {}
        public void onBufferUpdate(int percent) {}
        public void onBufferingUpdate(int percent) {}
        public void onBufferPositionUpdate(long position) {}
        public void onBufferedPosition(long position) {}
        public void onTimeChanged(long millis) {}
        public void onProgressUpdate(long currentPosition) {}
    }

    private PlayerListener listener;
    private boolean completed = false;
    private boolean paused = false;

    public PlayerView(Context context) {
        super(context);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.listener = playerListener;
        setPlayerListener(playerListener == null ? null : kernelListener);
    }

    public void setVideoUri(Uri uri, Map<String, String> headers) {
        completed = false;
        setVideoUriWithHeaders(uri, headers);
    }

    @Override
    public void setVideoURI(Uri uri) {
        completed = false;
        super.setVideoURI(uri);
    }

    public void start() {
        startPlayback();
        completed = false;
        if (listener != null) {
            listener.onVideoStart();
            listener.onStart();
            if (paused) {
                listener.onVideoResume();
            }
        }
        paused = false;
    }

    public void startVideo() {
        start();
    }

    public void pause() {
        pausePlayback();
        paused = true;
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public void pauseVideo() {
        pause();
    }

    public void seekVideo(long msec) {
        completed = false;
        seekTo(msec);
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    public boolean isVideoBuffering() {
        return isBuffering();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void release() {
        releasePlayers();
    }

    public void stopPlayback() {
        releasePlayers();
    }

    public void stopVideo() {
        releasePlayers();
    }

    public void setVideoScale(int layout, float aspectRatio) {
        setVideoLayout(layout, aspectRatio);
    }

    /** The kernels keep their own volume; CiVideoView hands out neither, so the level is not applied. */
    public void setVolume(float level, float unused) {
    }

    public void setVolumeLevel(float level, float unused) {
        setVolume(level, unused);
    }

    private final PlayerListener2 kernelListener = new PlayerListener2() {
        @Override
        public void onPrepared2() {
            if (listener != null) listener.onPrepared();
        }

        @Override
        public void onSeekComplete2() {
            if (listener != null) listener.onSeekComplete();
        }

        @Override
        public void onCompletion2() {
            completed = true;
            if (listener != null) listener.onCompletion();
        }

        @Override
        public void onError2(int what) {
            if (listener != null) listener.onError(what);
        }

        @Override
        public void onBufferingStart() {
            if (listener != null) {
                listener.onBufferingStart();
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferingEnd() {
            if (listener != null) {
                listener.onBufferingEnd();
                listener.onBufferEnd();
                listener.onHideLoading();
            }
        }

        @Override
        public void onBufferingTime(long what) {
            if (listener != null) {
                listener.onBufferPositionUpdate(what);
                listener.onBufferedPosition(what);
            }
        }

        @Override
        public void onBufferingUpdate2(int what) {
            if (listener != null) {
                listener.onBufferingPercent(what);
                listener.onBufferUpdate(what);
                listener.onBufferingUpdate(what);
            }
        }

        @Override
        public void onNoNetwork() {
            if (listener != null) listener.onNoNetwork();
        }
    };
}
