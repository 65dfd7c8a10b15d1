package com.starschina.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.starschina.abs.media.ThinkoPlayerListener;

/**
 * Stand-in for the StarsChina (Thinko) live TV player view (com.starschina.media.ThinkoPlayerView). It takes a
 * channel (prepareToPlay), reports it prepared (no ad: there are none) and its first frame, and plays until stop; a
 * live channel never completes. It holds the host's
 * control and loading views over an empty picture: it draws nothing.
 */
public class ThinkoPlayerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ThinkoPlayerListener listener;
    private View mediaCtrlView;
    private View loadingView;
    private String liveId;
    private String libPath;
    private boolean prepared;
    private boolean playing;
    private boolean adBackEnabled = true;
    private int playerWidth;
    private int playerHeight;

    public ThinkoPlayerView(Context context) {
        super(context);
    }

    public ThinkoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerListener(ThinkoPlayerListener listener) {
        this.listener = listener;
    }

    /** where the native player library is; the stand-in has none */
    public void setPlayerLibPath(String path) {
        libPath = path;
    }

    /** the host's controls, shown over the picture */
    public void setMediaCtrlView(View view) {
        if (mediaCtrlView != null) {
            removeView(mediaCtrlView);
        }
        mediaCtrlView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** the host's loading view, shown over the picture */
    public void setLoadingView(View view, ViewGroup.LayoutParams params) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        if (view != null) {
            addView(view, params);
        }
    }

    /** no back button on pre-roll ads */
    public void disableAdBack() {
        adBackEnabled = false;
    }

    public void setPlayerSize(int width, int height) {
        playerWidth = width;
        playerHeight = height;
    }

    /** opens channel liveId (named liveName) and plays it once prepared */
    public void prepareToPlay(String liveId, String liveName) {
        stop();
        this.liveId = liveId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ThinkoPlayerView.this.liveId == null) {
                    return;
                }
                prepared = true;
                if (listener != null) {
                    listener.i_onPrepared(false);
                }
                start();
                if (listener != null) {
                    listener.i_onFirstFrame(false);
                    listener.onBufferingUpdate(100);
                }
            }
        });
    }

    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        liveId = null;
        prepared = false;
        playing = false;
    }

    public void release() {
        stop();
        listener = null;
    }
}
