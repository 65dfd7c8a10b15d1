package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the Tencent player SDK's player. It opens the video its info names, reports preparing and
 * prepared (there is no pre-roll ad: the ad service has none), keeps a position clock that start, pause and seek
 * move, and reports completion when the clock reaches the end. It draws nothing. A vid says nothing of its length
 * without the video service, so every video lasts DURATION_MS, less the end the caller skips.
 */
class MediaPlayer implements TVK_IMediaPlayer {

    static final long DURATION_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private TVK_PlayerVideoInfo videoInfo;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (completionListener != null) {
                completionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }

    @Override
    public void setOnControllerClickListener(OnControllerClickListener listener) {
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        preparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo info, String definition,
                                long startPosition, long skipEndPosition) {
        stop();
        videoInfo = info;
        duration = Math.max(0, DURATION_MS - Math.max(0, skipEndPosition));
        position = Math.min(Math.max(0, startPosition), duration);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoInfo == null) {
                    return;
                }
                if (preparingListener != null) {
                    preparingListener.onVideoPreparing(MediaPlayer.this);
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onVideoPrepared(MediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (prepared && !playing && position < duration) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
            handler.postDelayed(completion, duration - position);
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPostion();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        videoInfo = null;
        prepared = false;
        playing = false;
        position = 0;
    }

    @Override
    public void release() {
        stop();
        preparingListener = null;
        preparedListener = null;
        completionListener = null;
    }

    @Override
    public void seekTo(int positionMs) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        position = Math.min(Math.max(0, positionMs), duration);
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public long getCurrentPostion() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPlayingAD() {
        return false;
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public void removeAdMidPagePresent() {
    }
}
