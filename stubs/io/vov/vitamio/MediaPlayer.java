package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Map;

/**
 * Stand-in for Vitamio's player (io.vov.vitamio.MediaPlayer). It takes a source, prepares asynchronously
 * (buffering starts, prepared, then the whole stream counted as buffered and buffering ends), keeps a position clock that start, pause, seek and the
 * playback speed move, and at the end loops or reports completion. It decodes and draws nothing, so the length of
 * a source is unknown: every source lasts DURATION_MS.
 */
public class MediaPlayer {

    public static final long DURATION_MS = 30 * 60 * 1000L;

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnInfoListener infoListener;
    private Uri source;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private float speed = 1f;
    private long position;
    private long startedAt;
    private int bufferProgress;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION_MS;
            if (looping) {
                position = 0;
                start();
            } else if (completionListener != null) {
                completionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context context) {
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        reset();
        source = uri;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null) {
                    return;
                }
                if (infoListener != null) {
                    infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                }
                prepared = true;
                bufferProgress = 100;
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayer.this);
                }
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, bufferProgress);
                }
                if (infoListener != null) {
                    infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (prepared && !playing && position < DURATION_MS) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
            handler.postDelayed(end, (long) ((DURATION_MS - position) / speed));
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(end);
        }
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        position = Math.min(Math.max(0, msec), DURATION_MS);
        if (wasPlaying) {
            start();
        }
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    public void stop() {
        pause();
        position = 0;
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        prepared = false;
        playing = false;
        position = 0;
        bufferProgress = 0;
    }

    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        infoListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(DURATION_MS, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public int getBufferProgress() {
        return bufferProgress;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        this.speed = speed;
        if (wasPlaying) {
            start();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /** the stand-in never fails, so the listener is never called */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }
}
