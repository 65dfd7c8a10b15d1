package com.lightsky.video.cloudplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.videocloud.view.QHVCTextureView;

/**
 * Stand-in for the live cloud player (com.lightsky.video.cloudplayer.CloudPlayer). It takes a stream url, reports
 * the render start to the listener once playing, keeps a position clock that play, pause and resume move, and
 * draws nothing. A live stream has no end, so it never completes.
 */
public class CloudPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;
    private String url;
    private boolean playing;
    private boolean muted;
    private boolean inBackground;
    private long positionMs;
    private long startedAt;

    public CloudPlayer(Context context, QHVCTextureView textureView) {
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** plays url from position (ms) */
    public void play(String url, long position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        positionMs = position;
        startClock();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && listener != null) {
                    listener.onRenderStart();
                }
            }
        });
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    public void resume() {
        if (!playing && url != null) {
            startClock();
        }
    }

    public void stop() {
        playing = false;
        url = null;
        positionMs = 0;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    long getCurrentPosition() {
        return playing ? positionMs + SystemClock.elapsedRealtime() - startedAt : positionMs;
    }

    private void startClock() {
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
    }
}
