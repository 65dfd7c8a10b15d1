package com.mivaro.oneplayer.control.control.own.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.player.PlayerControl;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 正片播放器：创建 PlayerControl 并放进播放容器，把播放器事件翻译成播放回调(在主线程发出)，
 * 并按播放流程处理起播、跳片头片尾、试看截止。状态码沿用 OnePlayerView，另加缓冲中(8)
 */
public class PlayerManager implements PlayerListener {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_PAUSED = 5;
    public static final int STATUS_STOPPED = 6;
    public static final int STATUS_COMPLETED = 7;
    public static final int STATUS_BUFFERING = 8;
    public static final int STATUS_ERROR = -1;

    /** 起播后多久还没有画面算超时 */
    private static final long FIRST_FRAME_TIMEOUT = 15000;
    /** 缓冲多久算卡住 */
    private static final long STUCK_TIMEOUT = 30000;

    /** 跳过的是片头还是片尾 */
    public static final int SKIP_TITLES = 1;
    public static final int SKIP_TRAILERS = 2;

    public interface PreparedCallback {
        void onPrepared();
    }

    private final WeakReference<ViewGroup> mContainerRef;
    private final ControlCore mControlCore;
    private PlayerControl mPlayer;
    private int mState = STATUS_IDLE;
    private boolean mRendered;
    private boolean mStartRequested;
    private boolean mStartNotified;
    private int mBufferPercent;
    private PreparedCallback mPreparedCallback;

    public PlayerManager(WeakReference<ViewGroup> containerRef, ControlCore controlCore) {
        mContainerRef = containerRef;
        mControlCore = controlCore;
    }

    /**
     * 第一次用时创建播放器，视图铺满播放容器
     */
    private PlayerControl getPlayer() {
        if (mPlayer == null) {
            ViewGroup container = mContainerRef == null ? null : mContainerRef.get();
            Context context = container != null ? container.getContext() : mControlCore.getContext();
            if (context == null) {
                return null;
            }
            mPlayer = new PlayerControl(context, "main", mControlCore.getPlayerConfig());
            mPlayer.setOnPlayerListener(this);
            View view = mPlayer.getView();
            if (container != null && view != null && view.getParent() == null) {
                container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mPlayer;
    }

    public void prepare(String url, int position) {
        prepare(url, position, null);
    }

    public void prepare(String url, int position, PreparedCallback callback) {
        PlayerControl player = getPlayer();
        if (player == null) {
            return;
        }
        mPreparedCallback = callback;
        mRendered = false;
        mStartRequested = false;
        mStartNotified = false;
        mBufferPercent = 0;
        mControlCore.getFlowManage().traceMainVideoPreparing(true);
        mControlCore.sendStartTimeoutMsgDelay();
        LogUtils.error("PlayerManager prepare " + url + " at " + position);
        final String playStr = url;
        final long streamNum = mControlCore.getStreamNum();
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onGotPlayerUrl(playStr, streamNum);
            }
        });
        player.prepareAsync(url, 1, position, false);
    }

    /**
     * 准备好后开始；已准备好时立即开始
     */
    public void start() {
        mStartRequested = true;
        if (mPlayer != null && (mState == STATUS_PREPARED || mState == STATUS_PAUSED || mState == STATUS_COMPLETED)) {
            mPlayer.start();
        }
    }

    public void pause() {
        mStartRequested = false;
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void stop() {
        mStartRequested = false;
        mControlCore.cancelTimer();
        mControlCore.removeStartTimeoutMsg();
        mControlCore.removePlayerStartTimeOut();
        mControlCore.removePlayerStuckTimeOut();
        if (mPlayer != null) {
            mPlayer.stop(false);
        }
    }

    /**
     * 切码流时停掉当前播放，随后会用新地址 prepare
     */
    public void stopBySwitchCommand() {
        mPreparedCallback = null;
        stop();
    }

    public void release() {
        stop();
        if (mPlayer != null) {
            mPlayer.release();
            View view = mPlayer.getView();
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mPlayer = null;
        }
        mState = STATUS_IDLE;
    }

    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo((int) position);
        }
    }

    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public int getCurrentState() {
        return mState;
    }

    public boolean isVideoPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isRendered() {
        return mRendered;
    }

    public int getBufferPercentage() {
        return mBufferPercent;
    }

    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    public void setLooping(boolean looping) {
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void setVideoScalingMode(int mode) {
        if (getPlayer() != null) {
            mPlayer.setVideoScalingMode(mode);
        }
    }

    public int getVideoScalingMode() {
        return mPlayer != null ? mPlayer.getVideoScalingMode() : 0;
    }

    public void setVideoScaleRate(float rate) {
        if (getPlayer() != null) {
            mPlayer.setVideoScaleRate(rate);
        }
    }

    public void setPlayRate(float speed) {
        if (mPlayer != null) {
            mPlayer.setPlayRate(speed);
        }
    }

    public void setVisibility(int visibility) {
        if (mPlayer != null && mPlayer.getView() != null) {
            mPlayer.getView().setVisibility(visibility);
        }
    }

    public void preload(String url) {
        if (getPlayer() != null) {
            mPlayer.preload(url);
        }
    }

    /**
     * 截图，完成后回调是否得到了图片文件
     */
    public void screenShot(final String path) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.grabDisplayShot(path);
        final boolean success = path != null && new File(path).exists();
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onGrabDisPlayShot(success);
            }
        });
    }

    public void accurateRecordStart(String path) {
        if (mPlayer != null) {
            mPlayer.accurateRecordStart(path);
        }
    }

    public void accurateRecordStart(AccurateRecorderOptions options) {
        if (mPlayer != null) {
            mPlayer.accurateRecordStart(options);
        }
    }

    public void accurateRecordStop(boolean isCancel) {
        if (mPlayer != null) {
            mPlayer.accurateRecordStop(isCancel);
        }
    }

    public void setConcatClip(int clipEndPosition, int nextClipPosition) {
        if (mPlayer != null) {
            mPlayer.setConcatClip(clipEndPosition, nextClipPosition);
        }
    }

    public void setConcatClip(int clipEndPosition, int nextClipPosition, boolean isAccurate) {
        if (mPlayer != null) {
            mPlayer.setConcatClip(clipEndPosition, nextClipPosition, isAccurate);
        }
    }

    public void setDataCacheTimeMs(int ms) {
        if (mPlayer != null) {
            mPlayer.setDataCacheTimeMs(ms);
        }
    }

    /**
     * 每秒一次(点播)：报给中插，跳片头片尾，到试看截止位置时结束播放
     */
    public void handleSkip(ControlCore controlCore) {
        if (mState != STATUS_PLAYING) {
            return;
        }
        int position = getCurrentPosition();
        if (!mRendered && position > 0) {
            onRendered();
        }
        if (controlCore.getMidAdControl() != null) {
            controlCore.getMidAdControl().onPlayPosition(position / 1000);
        }
        FlowManage flow = controlCore.getFlowManage();
        IAppInfoProvider provider = controlCore.getAppInfoProvider();
        long[] skip = provider != null && provider.skipTitlesAndTrailers() ? provider.position() : null;
        if (skip != null && skip.length >= 2) {
            if (!flow.isSkipedStart() && skip[0] > 0 && position < skip[0] * 1000) {
                flow.setSkipedStart(true);
                seekTo(skip[0] * 1000);
                dispatch(new Event() {
                    @Override
                    public void on(IPlayerCallBack callBack) {
                        callBack.onSkipTitlesOrTrailers(SKIP_TITLES, true);
                    }
                });
            }
            if (!flow.isSkipedEnd() && skip[1] > 0 && position >= skip[1] * 1000) {
                flow.setSkipedEnd(true);
                dispatch(new Event() {
                    @Override
                    public void on(IPlayerCallBack callBack) {
                        callBack.onSkipTitlesOrTrailers(SKIP_TRAILERS, true);
                    }
                });
                finish();
                return;
            }
        }
        int stopPosition = controlCore.getStopPosition();
        if (stopPosition >= 0 && position >= stopPosition) {
            LogUtils.error("PlayerManager 到达截止位置 " + stopPosition);
            finish();
        }
    }

    /**
     * 播放结束：停下并回调完成
     */
    private void finish() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        onCompletion();
    }

    @Override
    public void onError(final ErrMsg errMsg) {
        LogUtils.error("PlayerManager onError " + errMsg);
        mState = STATUS_ERROR;
        mStartRequested = false;
        mControlCore.cancelTimer();
        mControlCore.removeStartTimeoutMsg();
        mControlCore.removePlayerStartTimeOut();
        mControlCore.removePlayerStuckTimeOut();
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onError(errMsg);
            }
        });
    }

    @Override
    public void onStateChange(final int state) {
        mState = state;
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onStatusChanged(state);
            }
        });
        if (state == STATUS_PLAYING) {
            mControlCore.startTimer();
            if (!mStartNotified) {
                mStartNotified = true;
                if (!mRendered) {
                    mControlCore.setPlayerStartTimeOut(FIRST_FRAME_TIMEOUT);
                }
                final PlayCallBackInfo info = callBackInfo();
                dispatch(new Event() {
                    @Override
                    public void on(IPlayerCallBack callBack) {
                        callBack.onStartPlay(info);
                        callBack.onStartIndeed();
                    }
                });
            }
        }
    }

    @Override
    public void onPrepared() {
        mControlCore.removeStartTimeoutMsg();
        mControlCore.getFlowManage().traceMainVideoPreparing(false);
        if (mPlayer != null) {
            mPlayer.setVolume(mControlCore.getFlowManage().getVideoVolume());
            mPlayer.setLooping(mControlCore.getFlowManage().isIsLooping());
        }
        final PlayInfo playInfo = mControlCore.getPlayInfo();
        final int ft = playInfo == null ? -1 : playInfo.getFt();
        final SNStatsStartPlayParams startParams = mControlCore.getSnStatsBaseHelper() == null ? null
                : mControlCore.getSnStatsBaseHelper().getStartPlayParams();
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onFirstFramePrepare(ft, startParams);
                callBack.onFtFinalPlay(ft);
            }
        });
        if (mPreparedCallback != null) {
            PreparedCallback callback = mPreparedCallback;
            mPreparedCallback = null;
            callback.onPrepared();
        }
        if (mStartRequested && mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onStateChange(STATUS_BUFFERING);
            mControlCore.setPlayerStuckTimeOut(STUCK_TIMEOUT);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mControlCore.removePlayerStuckTimeOut();
            onStateChange(isVideoPlaying() ? STATUS_PLAYING : STATUS_PAUSED);
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onRendered();
        }
    }

    private void onRendered() {
        mRendered = true;
        mControlCore.removePlayerStartTimeOut();
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onStartAndShowIndeed();
            }
        });
    }

    @Override
    public void onCompletion() {
        if (mControlCore.getFlowManage().isIsLooping()) {
            return;
        }
        mState = STATUS_COMPLETED;
        mStartRequested = false;
        mControlCore.cancelTimer();
        mControlCore.getFlowManage().setAndGoComplete();
        final PlayCallBackInfo info = callBackInfo();
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onCompletion(info);
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        mBufferPercent = percent;
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onBufferingUpdate(percent);
            }
        });
    }

    @Override
    public void onSeekComplete() {
        mControlCore.getFlowManage().traceVodSeekComplete();
        mControlCore.getFlowManage().traceLiveSeekComplete();
        dispatch(new Event() {
            @Override
            public void on(IPlayerCallBack callBack) {
                callBack.onSeekComplete();
            }
        });
    }

    private PlayCallBackInfo callBackInfo() {
        PlayCallBackInfo info = new PlayCallBackInfo();
        PlayInfo playInfo = mControlCore.getPlayInfo();
        if (playInfo != null) {
            info.vid = playInfo.getVid();
            info.sid = playInfo.getSid();
            info.url = playInfo.getPlayStr() != null ? playInfo.getPlayStr() : playInfo.getUrl();
            info.ft = playInfo.getFt();
        }
        info.duration = getDuration();
        info.position = getCurrentPosition();
        return info;
    }

    /**
     * 一个发给所有播放回调的事件
     */
    public interface Event {
        void on(IPlayerCallBack callBack);
    }

    /**
     * 在主线程发给当前所有播放回调
     */
    public void dispatch(final Event event) {
        mControlCore.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                List<IPlayerCallBack> callBacks;
                synchronized (mControlCore.getPlayerCallBacks()) {
                    callBacks = new ArrayList<>(mControlCore.getPlayerCallBacks());
                }
                for (IPlayerCallBack callBack : callBacks) {
                    if (callBack != null) {
                        event.on(callBack);
                    }
                }
            }
        });
    }
}
