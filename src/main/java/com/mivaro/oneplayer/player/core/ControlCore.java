package com.mivaro.oneplayer.player.core;

import android.content.Context;
import android.view.View;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.player.base.OnePlayerView;
import com.mivaro.oneplayer.utils.playerkernel.sdk.AccurateRecorderOptionsBean;

/**
 * 一个播放器：按 PlayerOptions 初始化一个 OnePlayerView 并控制它。
 * prepareAsync 的 isAutoPlay 为真时准备好后自动开始。
 */
public class ControlCore extends AbsBasePlayerController {

    private final OnePlayerView mPlayerView;
    private final PlayerOptions mOptions;
    private PlayerListener mOuterListener;
    private boolean mAutoPlay;

    public ControlCore(Context context, PlayerOptions options) {
        mOptions = options;
        mPlayerView = new OnePlayerView(context, options.mPlayerName);
        mPlayerView.setOnPlayerListener(new PlayerListener() {
            @Override
            public void onStateChange(int state) {
                if (mOuterListener != null) {
                    mOuterListener.onStateChange(state);
                }
            }

            @Override
            public void onPrepared() {
                if (mOuterListener != null) {
                    mOuterListener.onPrepared();
                }
                if (mAutoPlay) {
                    mPlayerView.start();
                }
            }

            @Override
            public void onError(ErrMsg errMsg) {
                if (mOuterListener != null) {
                    mOuterListener.onError(errMsg);
                }
            }

            @Override
            public void onInfo(int what, int extra) {
                if (mOuterListener != null) {
                    mOuterListener.onInfo(what, extra);
                }
            }

            @Override
            public void onCompletion() {
                if (mOuterListener != null) {
                    mOuterListener.onCompletion();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (mOuterListener != null) {
                    mOuterListener.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {
                if (mOuterListener != null) {
                    mOuterListener.onBufferingUpdate(percent);
                }
            }

            @Override
            public void onSeekComplete() {
                if (mOuterListener != null) {
                    mOuterListener.onSeekComplete();
                }
            }
        });
        mPlayerView.setVideoScalingMode(options.mFitType);
    }

    @Override
    public int getCurrentPlayState() {
        return mPlayerView.getCurrentPlayState();
    }

    @Override
    public void preload(String url) {
        mPlayerView.preLoadDataSource(url);
    }

    @Override
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    @Override
    public void setOnPlayerListener(PlayerListener listener) {
        mOuterListener = listener;
    }

    @Override
    public View getView() {
        return mPlayerView.getView();
    }

    @Override
    public void start() {
        mPlayerView.start();
    }

    @Override
    public void stop(boolean isStopBlock) {
        mPlayerView.stop(isStopBlock);
    }

    @Override
    public void pause() {
        mPlayerView.pause();
    }

    @Override
    public void release() {
        mPlayerView.release();
    }

    @Override
    public void prepareAsync(String url, int playerType, boolean isAutoPlay) {
        prepareAsync(url, playerType, 0, isAutoPlay);
    }

    /**
     * 每次准备都重新初始化内核
     */
    @Override
    public void prepareAsync(String url, int playerType, int position, boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        mPlayerView.initialize(mOptions.mMediaPlayerOptionsBean, 0, false);
        if (position > 0) {
            mPlayerView.setDataSource(url, playerType, position);
        } else {
            mPlayerView.setDataSource(url, playerType);
        }
        mPlayerView.prepareAsync();
    }

    @Override
    public void seekTo(int msec) {
        mPlayerView.seekTo(msec);
    }

    @Override
    public void setPlayRate(float speed) {
        mPlayerView.setPlayRate(speed);
    }

    @Override
    public void grabDisplayShot(String path) {
        mPlayerView.grabDisplayShot(path);
    }

    @Override
    public int getDuration() {
        return mPlayerView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayerView.getCurrentPosition();
    }

    @Override
    public int getVideoScalingMode() {
        return mPlayerView.getVideoScalingMode();
    }

    @Override
    public void setVideoScalingMode(int mode) {
        mPlayerView.setVideoScalingMode(mode);
    }

    @Override
    public void setVideoScaleRate50() {
        mPlayerView.setVideoScaleRate(0.5f);
    }

    @Override
    public void setVideoScaleRate70() {
        mPlayerView.setVideoScaleRate(0.7f);
    }

    @Override
    public void setVideoScaleRate(float videoScaling) {
        mPlayerView.setVideoScaleRate(videoScaling);
    }

    @Override
    public void setVolume(float volume) {
        mPlayerView.setVolume(volume);
    }

    @Override
    public void accurateRecordStart(String path) {
        mPlayerView.accurateRecordStart(path);
    }

    @Override
    public void accurateRecordStart(AccurateRecorderOptions options) {
        AccurateRecorderOptionsBean bean = new AccurateRecorderOptionsBean();
        bean.publishUrl = options.publishUrl;
        bean.startPositionMs = options.startPositionMs;
        bean.endPositionMs = options.endPositionMs;
        mPlayerView.accurateRecordStart(bean);
    }

    @Override
    public void accurateRecordStop(boolean isComplete) {
        mPlayerView.accurateRecordStop(isComplete);
    }

    @Override
    public void setLooping(boolean loop) {
        mPlayerView.setLooping(loop);
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        mPlayerView.setConcatClip(currentClipEndPosition, nextClipStartPosition);
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean accurateSeek) {
        mPlayerView.setConcatClip(currentClipEndPosition, nextClipStartPosition, accurateSeek);
    }

    @Override
    public void setDataCacheTimeMs(int ms) {
        mPlayerView.setDataCacheTimeMs(ms);
    }
}
