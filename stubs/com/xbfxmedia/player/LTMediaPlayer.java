package com.xbfxmedia.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the xbfx FFmpeg player (com.xbfxmedia.player.LTMediaPlayer). It takes a source, prepares
 * asynchronously (and starts at once unless the "start-on-prepared" player option is 0), announces the first frame
 * on its first start, keeps a position clock that start, pause and seek move, and at the end loops or reports
 * completion. It decodes and draws nothing: the picture has no size and every source lasts DURATION_MS.
 */
public class LTMediaPlayer implements IMediaPlayer {

    public static final long DURATION_MS = 30 * 60 * 1000L;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int OPT_CATEGORY_PLAYER = 4;

    private static int logLevel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<String, Long>();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private String source;
    private boolean startOnPrepared = true;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private boolean looping;
    private long position;
    private long startedAt;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION_MS;
            if (looping) {
                position = 0;
                start();
            } else if (completionListener != null) {
                completionListener.onCompletion(LTMediaPlayer.this);
            }
        }
    };

    /** the native log level; the stand-in logs nothing */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    public void setDataSource(String path) {
        source = path;
    }

    /** nothing is drawn on it */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null) {
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(LTMediaPlayer.this);
                }
                if (startOnPrepared) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing || position >= DURATION_MS) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(end, DURATION_MS - position);
        if (!rendered) {
            rendered = true;
            if (infoListener != null) {
                infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(end);
        }
    }

    public void stop() {
        pause();
        position = 0;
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
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        prepared = false;
        playing = false;
        rendered = false;
        position = 0;
    }

    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        infoListener = null;
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /** the picture never changes size, so the listener is never called */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }
}
