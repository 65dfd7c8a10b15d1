package com.mivaro.oneplayer.utils.playerkernel.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 播放内核：系统 MediaPlayer 画在一个 TextureView 上。私有内核(mediaPlayerMode 2)不在包内，
 * 也由系统播放器播放；系统播放器做不到的录制、拼接、缓存时长只记日志。
 */
public class PlayerKernelWrapper {

    /** 打不开数据源时报出的错误码 */
    public static final int ERROR_OPEN_FAIL = MediaPlayer.MEDIA_ERROR_IO;

    private final TextureView mView;
    private MediaPlayer mPlayer;
    private VideoViewListener mListener;
    private Surface mSurface;
    private int mStartPos;
    private int mScalingMode;
    private boolean mPrepared;
    /** 数据源已交给播放器 */
    private boolean mHasSource;

    public PlayerKernelWrapper(Context context) {
        mView = new TextureView(context);
        mView.setFocusable(true);
        mView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void initialize(MediaPlayerOptionsBean options, int cachePackageType, boolean mediaDrmClear) {
        release();
        if (options != null && options.mediaPlayerMode == 2) {
            LogUtils.error("kernel: private player not available, using the system player");
        }
        mPrepared = false;
        mHasSource = false;
        mPlayer = new MediaPlayer();
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mStartPos > 0) {
                    mp.seekTo(mStartPos);
                }
                if (mListener != null) {
                    mListener.onPrepared();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError(what, extra);
                }
                return true;
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onInfo(what, extra);
                }
                return true;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mListener != null) {
                    mListener.onBufferingUpdate(percent);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.OnSeekComplete();
                }
            }
        });
    }

    public void setDataSource(String path, int playerType, int startPos) {
        mStartPos = startPos;
        setSource(path);
    }

    public void setDataSource(String path, int playerType) {
        mStartPos = 0;
        setSource(path);
    }

    private void setSource(String path) {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.setDataSource(path);
            mHasSource = true;
        } catch (IOException | RuntimeException e) {
            LogUtils.error("kernel: cannot open " + path, e);
            // 像内核的其它错误一样稍后回调，调用方先走完自己的状态
            final VideoViewListener listener = mListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(ERROR_OPEN_FAIL, 0);
                    }
                });
            }
        }
    }

    public void prepareAsync() {
        if (mPlayer == null || !mHasSource) {
            return;
        }
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            LogUtils.error("kernel: prepare in wrong state", e);
        }
    }

    public void prepareAsyncWithStartPos(int startPosMs) {
        mStartPos = startPosMs;
        prepareAsync();
    }

    public void preLoadDataSource(String url) {
        LogUtils.error("kernel: preload not supported by the system player");
    }

    public void start() {
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void stop(boolean isStopBlock) {
        if (mPlayer != null && mPrepared) {
            mPlayer.stop();
        }
        mPrepared = false;
    }

    public void seekTo(int msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    public void setPlayRate(float speed) {
        if (mPlayer != null && mPrepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /**
     * 把当前画面存为 PNG
     */
    public void grabDisplayShot(String path) {
        Bitmap bitmap = mView.getBitmap();
        if (bitmap == null) {
            LogUtils.error("kernel: nothing drawn to grab");
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.error("kernel: grab failed", e);
        }
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    public void setVideoScalingMode(int mode) {
        mScalingMode = mode;
    }

    public void setVideoScaleRate(float rate) {
        mView.setScaleX(rate);
        mView.setScaleY(rate);
    }

    public void accurateRecordStart(String path) {
        LogUtils.error("kernel: recording not supported by the system player");
    }

    public void accurateRecordStart(AccurateRecorderOptionsBean options) {
        LogUtils.error("kernel: recording not supported by the system player");
    }

    public void accurateRecordStop(boolean isCancel) {
    }

    public void setListener(VideoViewListener listener) {
        mListener = listener;
    }

    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public void setLooping(boolean looping) {
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public View getView() {
        return mView;
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        LogUtils.error("kernel: clip concat not supported by the system player");
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean accurateSeek) {
        LogUtils.error("kernel: clip concat not supported by the system player");
    }

    public void setDataCacheTimeMs(int ms) {
        LogUtils.error("kernel: cache time not supported by the system player");
    }
}
