package com.zalnera.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.oneplayer.utils.playerkernel.PlayerKernelHelper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.VideoViewListener;
import com.zalnera.videoplayer.utils.LogUtils;

/**
 * PPTV SDK 的播放视图：播放内核的画面铺满本视图，准备好后自动开始，播放中每秒回调一次进度
 */
public class PPTVVideoView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 7;

    /** 出错环节：打开与播放 */
    public static final int ERROR_TYPE_OPEN = 1;
    public static final int ERROR_TYPE_PLAY = 2;

    private static final long PROGRESS_INTERVAL = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerKernelWrapper mKernel;
    private BasePlayerStatusListener mListener;
    private int mState = STATE_IDLE;
    private int mScaleType;
    private String mUrl;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PLAYING && mKernel != null) {
                if (mListener != null) {
                    mListener.onProgressUpdate(mKernel.getCurrentPosition(), mKernel.getDuration());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PPTVVideoView(Context context) {
        super(context);
    }

    public PPTVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusListener(BasePlayerStatusListener listener) {
        mListener = listener;
    }

    private void setState(int state) {
        mState = state;
        if (mListener != null) {
            mListener.onStatus(state);
        }
    }

    /**
     * 每次播放都重建内核
     */
    public void play(String url) {
        release();
        mUrl = url;
        mKernel = PlayerKernelHelper.getPlayerKernelWrapper(getContext());
        if (mKernel == null) {
            return;
        }
        View view = mKernel.getView();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        MediaPlayerOptionsBean options = new MediaPlayerOptionsBean();
        options.mediaPlayerMode = 1;
        mKernel.initialize(options, 0, false);
        mKernel.setVideoScalingMode(mScaleType);
        mKernel.setListener(new VideoViewListener() {
            @Override
            public void onPrepared() {
                setState(STATE_PREPARED);
                if (mListener != null) {
                    mListener.onLoading(false);
                    mListener.onPrepared();
                }
                start();
            }

            @Override
            public void onError(int what, int extra) {
                int type = mState == STATE_PREPARING ? ERROR_TYPE_OPEN : ERROR_TYPE_PLAY;
                setState(STATE_ERROR);
                mHandler.removeCallbacks(mProgress);
                if (mListener != null) {
                    mListener.onError(type, what, extra);
                }
            }

            @Override
            public void onInfo(int what, int extra) {
                if (mListener == null) {
                    return;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mListener.onBufferStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mListener.onBufferEnd();
                }
            }

            @Override
            public void onCompletion() {
                setState(STATE_COMPLETED);
                mHandler.removeCallbacks(mProgress);
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (mListener != null) {
                    mListener.onSizeChanged(width, height);
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {
                if (mListener != null) {
                    mListener.onBufferingUpdate(percent);
                }
            }

            @Override
            public void OnSeekComplete() {
                if (mListener != null && mKernel != null) {
                    mListener.onSeekComplete(mKernel.getCurrentPosition(), mKernel.getDuration());
                }
            }
        });
        LogUtils.debug("PPTVVideoView play " + url);
        setState(STATE_PREPARING);
        if (mListener != null) {
            mListener.onLoading(true);
        }
        mKernel.setDataSource(url, 1);
        if (mState == STATE_PREPARING) {
            mKernel.prepareAsync();
        }
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 已准备好或暂停时开始
     */
    public void start() {
        if (mKernel == null || (mState != STATE_PREPARED && mState != STATE_PAUSED && mState != STATE_COMPLETED)) {
            return;
        }
        mKernel.start();
        setState(STATE_PLAYING);
        if (mListener != null) {
            mListener.onStarted();
        }
        mHandler.removeCallbacks(mProgress);
        mHandler.postDelayed(mProgress, PROGRESS_INTERVAL);
    }

    public void pause() {
        if (mKernel == null || mState != STATE_PLAYING) {
            return;
        }
        mKernel.pause();
        setState(STATE_PAUSED);
        mHandler.removeCallbacks(mProgress);
        if (mListener != null) {
            mListener.onPaused();
        }
    }

    public void stop() {
        if (mKernel == null || mState == STATE_IDLE || mState == STATE_STOPPED) {
            return;
        }
        mKernel.stop(false);
        setState(STATE_STOPPED);
        mHandler.removeCallbacks(mProgress);
        if (mListener != null) {
            mListener.onStoped();
        }
    }

    public void release() {
        mHandler.removeCallbacks(mProgress);
        if (mKernel != null) {
            mKernel.setListener(null);
            mKernel.release();
            removeView(mKernel.getView());
            mKernel = null;
        }
        mState = STATE_IDLE;
    }

    public void seekTo(int msec) {
        if (mKernel != null) {
            if (mListener != null) {
                mListener.onSeekStartFromUser();
            }
            mKernel.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return mKernel == null ? 0 : mKernel.getCurrentPosition();
    }

    public int getDuration() {
        return mKernel == null ? 0 : mKernel.getDuration();
    }

    public int getState() {
        return mState;
    }

    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        if (mKernel != null) {
            mKernel.setVideoScalingMode(scaleType);
        }
    }

    public int getScaleType() {
        return mScaleType;
    }
}
