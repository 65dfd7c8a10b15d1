package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.util.Map;

/**
 * Stand-in for ijkplayer's player base (tv.danmaku.ijk.media.player.AbstractMediaPlayer), the stand-in player
 * itself. It takes a source, prepares asynchronously (prepared, the whole stream counted as buffered, and started
 * at once when startOnPrepared), keeps a position clock that start, pause, seek and the speed move, announces the first
 * "frame" on its first start, and at the end loops or reports completion. It decodes and draws nothing: the
 * picture has no size and every source lasts DURATION_MS.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    public static final long DURATION_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnInfoListener infoListener;
    protected boolean startOnPrepared;
    private Uri source;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private boolean looping;
    private long position;
    private long startedAt;
    private float speed = 1f;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION_MS;
            if (looping) {
                position = 0;
                start();
            } else if (completionListener != null) {
                completionListener.onCompletion(AbstractMediaPlayer.this);
            }
        }
    };

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        source = uri;
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null) {
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(AbstractMediaPlayer.this);
                }
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(AbstractMediaPlayer.this, 100);
                }
                if (startOnPrepared) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing || position >= DURATION_MS) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(end, (long) ((DURATION_MS - position) / speed));
        if (!rendered) {
            rendered = true;
            if (infoListener != null) {
                infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(end);
        }
    }

    @Override
    public void stop() {
        pause();
        position = 0;
    }

    @Override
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

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        prepared = false;
        playing = false;
        rendered = false;
        position = 0;
    }

    @Override
    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        infoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(DURATION_MS, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    /** plays at speed times the normal rate */
    protected void setPlaybackSpeed(float speed) {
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

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** no sound is played */
    @Override
    public void setAudioStreamType(int streamType) {
    }

    /** nothing is drawn on it */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /** the picture never changes size, so the listener is never called */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    /** the stand-in never fails, so the listener is never called */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }
}
