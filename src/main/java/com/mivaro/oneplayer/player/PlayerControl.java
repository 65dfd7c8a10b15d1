/*
 * Wraps a player core behind the AbsBasePlayerController API. The constructor reads the player
 * type, view type, decode type, fit type and async DNS flag from a PlayerConfig. It builds a
 * PlayerOptions from those values plus the player log directory and the given name, then creates a
 * ControlCore from it. Each overridden method forwards its call and arguments unchanged to that
 * core and returns the core's result, so play state, listeners and the view are all held by the
 * core rather than here.
 */
package com.mivaro.oneplayer.player;

import android.content.Context;
import android.view.View;

import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.player.core.ControlCore;
import com.mivaro.oneplayer.player.core.PlayerOptions;

public class PlayerControl extends AbsBasePlayerController {

    /**
     * The core that every call is delegated to; it is assigned once in the constructor and is not
     * reassigned anywhere in this class.
     */
    private AbsBasePlayerController mControl;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param playerName 播放器名称
     * @param config     播放器下层参数
     */
    public PlayerControl(Context context, String playerName, PlayerConfig config) {
        super();
        // These defaults of -1 and false reach the builder unchanged when config is null; for
        // example a null config yields playerContainer(-1), mediaPlayerMode(-1),
        // videoDecodeMode(-1), fitType(-1) and enableAsyncDNSResolver(false).
        int playerType = -1;
        int viewType = -1;
        int decodeType = -1;
        int fitType = -1;
        boolean isEnableAsyncDNSResolver = false;
        if (config != null) {
            // The four type getters take the context, while the DNS flag is read without it.
            playerType = config.getPlayerType(context);
            viewType = config.getViewType(context);
            decodeType = config.getDecodeType(context);
            fitType = config.getFitType(context);
            isEnableAsyncDNSResolver = config.isEnableAsyncDNSResolver();
        }
        // The backup directory comes from DirectoryManager for this context and does not depend on
        // config.
        PlayerOptions playerOptions = new PlayerOptions.Builder(context)
                .playerContainer(viewType)
                .mediaPlayerMode(playerType)
                .videoDecodeMode(decodeType)
                .backupDir(DirectoryManager.getPlayerLogDir(context))
                .fitType(fitType)
                .playerName(playerName)
                .enableAsyncDNSResolver(isEnableAsyncDNSResolver)
                .build();
        // Built last so the core receives the fully assembled options; ControlCore is assignable
        // to AbsBasePlayerController, which lets every method below forward without casts.
        mControl = new ControlCore(context, playerOptions);
    }

    /**
     * 获取当前播放状态
     */
    @Override
    public int getCurrentPlayState() {
        // No state is cached in this class; the play state is read from the core on every call.
        return mControl.getCurrentPlayState();
    }

    @Override
    public void preload(String url) {
        mControl.preload(url);
    }

    /**
     * 播放器当前播放状态判断
     */
    @Override
    public boolean isPlaying() {
        return mControl.isPlaying();
    }

    /**
     * 设置播放器监听
     */
    @Override
    public void setOnPlayerListener(PlayerListener listener) {
        mControl.setOnPlayerListener(listener);
    }

    /**
     * 获取播放器视图
     */
    @Override
    public View getView() {
        return mControl.getView();
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        mControl.start();
    }

    /**
     * 停止播放
     */
    @Override
    public void stop(boolean isStopBlock) {
        // The blocking flag is passed through as is, so any waiting behaviour on stop comes from
        // the core.
        mControl.stop(isStopBlock);
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        mControl.pause();
    }

    /**
     * 释放播放器资源
     */
    @Override
    public void release() {
        mControl.release();
    }

    /**
     * 异步准备播放
     *
     * @param url        播放地址
     * @param playerType 播放器类型
     * @param isAutoPlay 是否自动播放
     */
    @Override
    public void prepareAsync(String url, int playerType, boolean isAutoPlay) {
        mControl.prepareAsync(url, playerType, isAutoPlay);
    }

    /**
     * 异步准备播放
     *
     * @param url        播放地址
     * @param playerType 播放器类型
     * @param position   播放点
     * @param isAutoPlay 是否自动播放
     */
    @Override
    public void prepareAsync(String url, int playerType, int position, boolean isAutoPlay) {
        // Same as the three-argument form but also hands the core a start position; this class
        // does not call seekTo itself.
        mControl.prepareAsync(url, playerType, position, isAutoPlay);
    }

    /**
     * 进度控制
     *
     * @param msec 播放点
     */
    @Override
    public void seekTo(int msec) {
        mControl.seekTo(msec);
    }

    /**
     * 设置播放速率
     *
     * @param speed 速率数值
     */
    @Override
    public void setPlayRate(float speed) {
        mControl.setPlayRate(speed);
    }

    /**
     * 视频截图
     */
    @Override
    public void grabDisplayShot(String parth) {
        // The path is forwarded unchanged, with no directory or name checks at this level.
        mControl.grabDisplayShot(parth);
    }

    /**
     * 获取播放视频总时长
     */
    @Override
    public int getDuration() {
        return mControl.getDuration();
    }

    /**
     * 获取当前播放时长
     */
    @Override
    public int getCurrentPosition() {
        return mControl.getCurrentPosition();
    }

    /**
     * 获取视频比例模式
     *
     * @return 比例模式
     */
    @Override
    public int getVideoScalingMode() {
        return mControl.getVideoScalingMode();
    }

    /**
     * 设置视屏比例
     */
    @Override
    public void setVideoScalingMode(int mode) {
        mControl.setVideoScalingMode(mode);
    }

    /**
     * 设置视屏比例为0.5
     */
    @Override
    public void setVideoScaleRate50() {
        mControl.setVideoScaleRate50();
    }

    /**
     * 设置视屏比例为0.7
     */
    @Override
    public void setVideoScaleRate70() {
        mControl.setVideoScaleRate70();
    }

    /**
     * 设置视屏比例
     */
    @Override
    public void setVideoScaleRate(float videoScaling) {
        mControl.setVideoScaleRate(videoScaling);
    }

    /**
     * 设置媒体音量大小
     */
    @Override
    public void setVolume(float volume) {
        mControl.setVolume(volume);
    }

    /**
     * 视频直播录制
     */
    @Override
    public void accurateRecordStart(String parth) {
        mControl.accurateRecordStart(parth);
    }

    /**
     * 视频直播录制
     */
    @Override
    public void accurateRecordStart(AccurateRecorderOptions options) {
        mControl.accurateRecordStart(options);
    }

    /**
     * 视频直播录制
     */
    @Override
    public void accurateRecordStop(boolean isComplete) {
        mControl.accurateRecordStop(isComplete);
    }

    /**
     * 设置循环播放
     */
    @Override
    public void setLooping(boolean loop) {
        mControl.setLooping(loop);
    }

    /**
     * Unlike the methods above, this and the next two methods check mControl for null and then do
     * nothing, without reporting an error.
     */
    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        if (mControl != null) {
            mControl.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        }
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean accurateSeek) {
        if (mControl != null) {
            mControl.setConcatClip(currentClipEndPosition, nextClipStartPosition, accurateSeek);
        }
    }

    @Override
    public void setDataCacheTimeMs(int ms) {
        if (mControl != null) {
            mControl.setDataCacheTimeMs(ms);
        }
    }
}
