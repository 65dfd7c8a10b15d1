/*
 * Drives a single player kernel obtained from PlayerKernelHelper and tracks its lifecycle as an
 * integer in mCurrentState. Each command forwards to the kernel wrapper when one exists, then
 * logs. Lifecycle commands also set the state and report it to the registered PlayerListener
 * through onStateChange: 0 after initialize or release, 1 after setDataSource, 2 after prepare, 4
 * after start, 5 after pause and 6 after stop. The kernel callbacks installed by
 * setOnPlayerListener set 3 on prepared, 7 on completion and -1 on error, and most are dropped
 * while the state is 0. Key-up events on the kernel view toggle play and pause.
 */
package com.mivaro.oneplayer.player.base;

import android.content.Context;
import android.media.AudioManager;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.player.utils.PlayerErrorCodeUtils;
import com.mivaro.oneplayer.player.utils.PlayerLogUtils;
import com.mivaro.oneplayer.utils.playerkernel.PlayerKernelHelper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.AccurateRecorderOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;
import com.mivaro.oneplayer.utils.playerkernel.sdk.VideoViewListener;

public class OnePlayerView {
    /**
     * Obtained once in the constructor and may be null; every method checks it, so without a
     * wrapper commands only log and change state.
     */
    private final PlayerKernelWrapper playerKernelWrapper;
    private PlayerListener mPlayerListener;
    private int mVideoScalingMode;
    /**
     * Lifecycle state read by the guards in isPlaying, stop, getCurrentPosition, setVolume,
     * onKeyUp and the kernel callbacks; it starts at 0, so guarded callbacks are ignored until a
     * command such as setDataSource moves it.
     */
    protected int mCurrentState = 0;
    private AudioManager mAudioManager;
    /**
     * Maximum music-stream volume; it stays 0 when the audio service is unavailable.
     */
    private int mMaxVolume;
    private String mPlayerName;

    public OnePlayerView(Context context, String playerName) {
        playerKernelWrapper = PlayerKernelHelper.getPlayerKernelWrapper(context);
        // Prepares the lookup that onError later uses to turn a kernel error code into a message.
        PlayerErrorCodeUtils.init();
        this.mPlayerName = playerName;
        PlayerLogUtils.error("播放器::" + mPlayerName + "::创建对象!");
        //处于业务层，则必须选择合适的唯一字段，在系统级下，由于播放器可能存在多个，针对每台播放器在意义上应该保证为对应的唯一变量，因此采用toString()函数来进行返回值
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            PlayerLogUtils.error("播放器::" + mPlayerName + "::获取当前播放器最大音量::" + mMaxVolume);
        }
        // The identity suffix is appended only after the two constructor logs, so those logs show
        // the bare name and every later log line includes the suffix.
        mPlayerName += toString();
        if (playerKernelWrapper != null && playerKernelWrapper.getView() != null) {
            // Key-up events on the kernel view go to onKeyUp. The listener is installed only when
            // both the wrapper and its view exist.
            playerKernelWrapper.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-up events are handled; key-down events return false and are left to
                    // other handlers, and a key-up is consumed only when onKeyUp returns true.
                    return event.getAction() == KeyEvent.ACTION_UP && onKeyUp(keyCode, event);
                }
            });
        }
    }

    public void initialize(MediaPlayerOptionsBean options, int cachePackageType, boolean mediaDrmClear){
        if (playerKernelWrapper != null) {
            playerKernelWrapper.initialize(options, cachePackageType, false);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::initialize!");
        // The state is reset to 0 and reported even when no wrapper exists.
        mCurrentState = 0;
        onStateChange(mCurrentState);
    }

    public void setDataSource(String path, int playerType, int startPos) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setDataSource(path, playerType, startPos);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setDataSource::path=" + path);
        // Both data-source overloads move the state to 1 whether or not the kernel call happened.
        mCurrentState = 1;
        onStateChange(mCurrentState);
    }

    public void setDataSource(String path, int playerType) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setDataSource(path, playerType);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setDataSource::path=" + path);
        mCurrentState = 1;
        onStateChange(mCurrentState);
    }

    public void prepareAsync() {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.prepareAsync();
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::prepareAsync!");
        // The onPrepared callback later moves this state 2 to 3, unless a release has reset it to
        // 0 in the meantime.
        mCurrentState = 2;
        onStateChange(mCurrentState);
    }

    public void prepareAsyncWithStartPos(int startPosMs) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.prepareAsyncWithStartPos(startPosMs);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::prepareAsyncWithStartPos::startPosMs=" + startPosMs);
        mCurrentState = 2;
        onStateChange(mCurrentState);
    }

    /**
     * Preloading leaves the state untouched and reports nothing to the listener.
     */
    public void preLoadDataSource(String url) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.preLoadDataSource(url);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::preLoadDataSource::url=" + url);
    }

    public void start() {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.start();
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::start!");
        // State 4 is set as soon as start is requested, without waiting for the kernel to confirm.
        mCurrentState = 4;
        onStateChange(mCurrentState);
    }

    public void pause() {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.pause();
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::pause!");
        mCurrentState = 5;
        onStateChange(mCurrentState);
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        // In states 0, -1 and 6 the kernel is not queried and false is returned; otherwise the
        // answer comes from the kernel, and it is also false when there is no wrapper.
        if ((mCurrentState != 0)
                && (mCurrentState != -1)
                && (mCurrentState != 6)) {
            if (playerKernelWrapper != null) {
                isPlaying = playerKernelWrapper.isPlaying();
            }
            PlayerLogUtils.info("播放器::" + mPlayerName + "::执行::isPlaying!::isPlaying=" + isPlaying);
        }
        return isPlaying;
    }

    public void stop(boolean isStopBlock) {
        // A stop in state 0, either fresh or released, is ignored entirely: no kernel call, no log
        // and no state report.
        if (mCurrentState == 0) {
            return;
        }
        if (playerKernelWrapper != null) {
            playerKernelWrapper.stop(isStopBlock);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::stop!");
        mCurrentState = 6;
        onStateChange(mCurrentState);
    }

    public void seekTo(int msec) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.seekTo(msec);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::seekTo!");
    }

    public void setPlayRate(float speed) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setPlayRate(speed);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setPlayRate!");
    }

    public void grabDisplayShot(String path) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.grabDisplayShot(path);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::grabDisplayShot!");
    }

    public int getCurrentPosition() {
        int currentPosition = 0;
        // The position is 0 in states 0 and -1; unlike isPlaying, a stopped player in state 6
        // still asks the kernel.
        if ((mCurrentState != 0) && (mCurrentState != -1)) {
            if (playerKernelWrapper != null) {
                currentPosition = playerKernelWrapper.getCurrentPosition();
            }
        }
        return currentPosition;
    }

    public void release() {
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::release!");
        // State 0 is set and reported before the kernel is released, so any guarded callback the
        // kernel delivers during or after release is dropped.
        mCurrentState = 0;
        onStateChange(mCurrentState);
        // The wall-clock time around the kernel release is logged in milliseconds; for example, a
        // start of 1000 and an end of 1035 logs 35.
        long start = System.currentTimeMillis();
        if (playerKernelWrapper != null) {
            playerKernelWrapper.release();
        }
        long subTime = System.currentTimeMillis() - start;
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::release耗时：" + subTime);
    }

    public int getCurrentPlayState() {
        return mCurrentState;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setVideoScalingMode(videoScalingMode);
        }
        // The mode is cached locally, so getVideoScalingMode returns the last requested value
        // without querying the kernel; it returns 0 before any call.
        mVideoScalingMode = videoScalingMode;
    }

    public int getVideoScalingMode() {
        return mVideoScalingMode;
    }

    public void accurateRecordStart(String path) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.accurateRecordStart(path);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::accurateRecordStart!::url= " + path);
    }

    public void accurateRecordStart(AccurateRecorderOptionsBean options) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.accurateRecordStart(options);
        }
        // options must not be null, because this log line calls its toString after the kernel
        // call.
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::accurateRecordStart!::options= " + options.toString());
    }

    public void accurateRecordStop(boolean isCancel) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.accurateRecordStop(isCancel);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::accurateRecordStop!::isCancel= " + isCancel);
    }

    public void setOnPlayerListener(final PlayerListener listener) {
        // A null listener is ignored and the previous one stays in place.
        if (listener != null) {
            // Stored for onStateChange, while the kernel callbacks below call the captured
            // listener parameter; a new registration replaces both only when a wrapper exists.
            mPlayerListener = listener;
            if (playerKernelWrapper != null) {
                playerKernelWrapper.setListener(new VideoViewListener() {
                    @Override
                    public void onPrepared() {
                        if (mCurrentState == 0) {
                            return;
                        }
                        PlayerLogUtils.error("播放器::" + mPlayerName + "::回调::onPrepared接口!");
                        // The state moves to 3 and is reported before the listener's onPrepared,
                        // so the listener sees the state change first.
                        mCurrentState = 3;
                        onStateChange(mCurrentState);
                        listener.onPrepared();
                    }

                    @Override
                    public void onError(int what, int extra) {
                        if (mCurrentState == 0) {
                            return;
                        }
                        PlayerLogUtils.error("播放器::" + mPlayerName + "::回调::onError接口::what=" + what + "::extra=" + extra);
                        mCurrentState = -1;
                        onStateChange(mCurrentState);
                        // The error wraps the raw what and extra codes, the constant 2 as third
                        // argument, and a message looked up from what.
                        ErrMsg err = new ErrMsg(what, extra, 2, PlayerErrorCodeUtils.getErrorMsg(what));
                        listener.onError(err);
                    }

                    @Override
                    public void onInfo(int what, int extra) {
                        if (mCurrentState == 0) {
                            return;
                        }
                        PlayerLogUtils.info("播放器::" + mPlayerName + "::回调::onInfo接口::what=" + what + "::extra=" + extra);
                        listener.onInfo(what, extra);
                    }

                    @Override
                    public void onCompletion() {
                        if (mCurrentState == 0) {
                            return;
                        }
                        PlayerLogUtils.error("播放器::" + mPlayerName + "::回调::onCompletion接口!");
                        // After completion the state is 7, which onKeyUp still treats as
                        // toggleable, so ENTER calls start().
                        mCurrentState = 7;
                        onStateChange(mCurrentState);
                        listener.onCompletion();

                    }

                    @Override
                    public void onVideoSizeChanged(int width, int height) {
                        // This is the only callback without a state-0 guard, so size changes reach
                        // the listener even after release.
                        PlayerLogUtils.error("播放器::" + mPlayerName + "::回调::onVideoSizeChanged接口::width=" + width + "::height=" + height);
                        listener.onVideoSizeChanged(width, height);
                    }

                    @Override
                    public void onBufferingUpdate(int percent) {
                        if (mCurrentState == 0) {
                            return;
                        }
                        PlayerLogUtils.error("播放器::" + mPlayerName + "::回调::onBufferingUpdate接口::percent=" + percent);
                        listener.onBufferingUpdate(percent);
                    }

                    @Override
                    public void OnSeekComplete() {
                        if (mCurrentState == 0) {
                            return;
                        }
                        PlayerLogUtils.error("播放器::" + mPlayerName + "::回调::OnSeekComplete接口!");
                        listener.onSeekComplete();
                    }
                });
            }
        }
    }

    public void setVolume(float v) {
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行:: setVolume! v: " + v + " mCurrentState： " + mCurrentState);
        // Volume changes are dropped in states 0, -1 and 6, although the request is still logged
        // above.
        if ((mCurrentState == 0)
                || (mCurrentState == -1)
                || (mCurrentState == 6)) {
            return;
        }

        if (playerKernelWrapper != null) {
            playerKernelWrapper.setVolume(v);
        }
    }

    /**
     * Reports through the stored listener; before any setOnPlayerListener call, state changes go
     * nowhere.
     */
    private void onStateChange(int event) {
        if (mPlayerListener != null) {
            mPlayerListener.onStateChange(event);
        }
    }

    private boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys such as back, menu, volume and call keys never trigger playback control here.
        boolean validKeyCode = keyCode != KeyEvent.KEYCODE_ESCAPE
                && keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        int playState = getCurrentPlayState();
        // Toggling is allowed only after preparation has finished, which among the states this
        // class sets means 3, 4, 5, 6 and 7.
        boolean canPause = playState != -1
                && playState != 0
                && playState != 1
                && playState != 2;
        if (canPause && validKeyCode) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Example: the player is paused in state 5 and ENTER is released; canPause and
                // validKeyCode hold, the kernel reports not playing, so start() sets state 4 and
                // returning true consumes the event.
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && isPlaying()) {
                pause();
            }
            return false;
        }
        return false;
    }

    public void setLooping(boolean looping) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setLooping(looping);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setLooping!::isLooping= " + looping);
    }

    /**
     * Returns null without a wrapper, which is also why the constructor skips installing the key
     * listener in that case.
     */
    public View getView() {
        if (playerKernelWrapper != null) {
            return playerKernelWrapper.getView();
        }
        return null;
    }

    /**
     * Unlike getCurrentPosition, the duration is read from the kernel in any state; it is 0 only
     * when there is no wrapper.
     */
    public int getDuration() {
        if (playerKernelWrapper != null) {
            return playerKernelWrapper.getDuration();
        }
        return 0;
    }

    public void setVideoScaleRate(float videoScaling) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setVideoScaleRate(videoScaling);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setVideoScaleRate!::videoScaling= " + videoScaling);
    }

    /**
     * Clip-join positions are passed straight to the kernel with no state check and no change of
     * state.
     */
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setConcatClip!::currentClipEndPosition= " + currentClipEndPosition + ",nextClipStartPosition=" + nextClipStartPosition);
    }

    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean accurateSeek) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setConcatClip(currentClipEndPosition, nextClipStartPosition, accurateSeek);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setConcatClip!::currentClipEndPosition= " + currentClipEndPosition + ",nextClipStartPosition=" + nextClipStartPosition + ",isAccurate=" + accurateSeek);
    }

    public void setDataCacheTimeMs(int ms) {
        if (playerKernelWrapper != null) {
            playerKernelWrapper.setDataCacheTimeMs(ms);
        }
        PlayerLogUtils.error("播放器::" + mPlayerName + "::执行::setDataCacheTimeMs!::ms= " + ms);
    }

    public void initialize(MediaPlayer.MediaPlayerOptions options, int cachePackageType) {}
}
