package com.mivaro.oneplayer.control.control.own;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.IControl;
import com.mivaro.oneplayer.control.control.own.ad.EndAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.control.control.own.ad.MidAdControl;
import com.mivaro.oneplayer.control.control.own.ad.PauseAdControl;
import com.mivaro.oneplayer.control.control.own.command.SwitchQualityCommand;
import com.mivaro.oneplayer.control.control.own.command.UrlPlayCommand;
import com.mivaro.oneplayer.control.control.own.command.VodSeekCommand;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.zalnera.sdk.pplibrary.common.SettingConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 控制层：按播放请求走播放流程(ControlCore 持有状态，命令执行具体操作)。
 * 广告类型：0 全部，1 前贴，2 中插，3 暂停，4 后贴
 */
public class CoreImp implements IControl {

    /** 请求参数不全的错误码 */
    private static final int ERROR_PARAM = 90001;

    private final ControlCore mControlCore;

    public CoreImp(ControlParam param) {
        mControlCore = new ControlCore(param);
    }

    private interface ControlEvent {
        void on(IPlayerControlCallBack callBack);
    }

    private void notifyControl(ControlEvent event) {
        List<IPlayerControlCallBack> callBacks;
        synchronized (mControlCore.getPlayerControlCallBacks()) {
            callBacks = new ArrayList<>(mControlCore.getPlayerControlCallBacks());
        }
        for (IPlayerControlCallBack callBack : callBacks) {
            if (callBack != null) {
                event.on(callBack);
            }
        }
    }

    private IAdControl getAdControl(int type) {
        switch (type) {
            case 0:
                return playingAd();
            case 1:
                return mControlCore.getPreAdControl();
            case 2:
                return mControlCore.getMidAdControl();
            case 3:
                return mControlCore.getPauseAdControl();
            case 4:
                return mControlCore.getEndAdControl();
            default:
                return null;
        }
    }

    /**
     * 停掉上一次播放，再按地址或 vid/sid 播放
     */
    @Override
    public void play(final PlayInfo playInfo) {
        if (playInfo == null) {
            return;
        }
        LogUtils.error("control play");
        stopAds(com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum.OTHER_USER_CLOSE.val());
        mControlCore.getPlayerManager().stop();
        mControlCore.setPlayInfo(playInfo);
        mControlCore.setBoxPlayInfo(null);
        mControlCore.setKeepLastFrame(playInfo.isKeepLastFrame());
        notifyControl(new ControlEvent() {
            @Override
            public void on(IPlayerControlCallBack callBack) {
                callBack.onPlay(playInfo);
            }
        });
        if (mControlCore.getAppInfoProvider() != null && mControlCore.getAppInfoProvider().midAdEnable()
                && !playInfo.isLive()) {
            mControlCore.setMidAdControl(new MidAdControl(mControlCore));
        }
        if (!TextUtils.isEmpty(playInfo.getUrl())) {
            new UrlPlayCommand(mControlCore).execute();
        } else if (!TextUtils.isEmpty(playInfo.getVid()) || !TextUtils.isEmpty(playInfo.getSid())
                || !TextUtils.isEmpty(playInfo.getSectionId())) {
            PlayHelper.playWithStream(mControlCore);
        } else {
            mControlCore.getPlayerManager().onError(new ErrMsg(ERROR_PARAM, 0, 1, "播放参数错误"));
        }
    }

    @Override
    public void pause(boolean needShowAd) {
        mControlCore.getFlowManage().setAndGoPause();
        IAdControl adControl = playingAd();
        if (adControl != null) {
            adControl.pause();
        } else {
            mControlCore.getPlayerManager().pause();
            if (needShowAd && SettingConfig.AdInfo.isAdEnabled(mControlCore.getContext())
                    && (mControlCore.getAppInfoProvider() == null || mControlCore.getAppInfoProvider().pauseAdEnable())) {
                PauseAdControl pauseAdControl = new PauseAdControl(mControlCore);
                mControlCore.setPauseAdControl(pauseAdControl);
                pauseAdControl.start();
            }
        }
        notifyControl(new ControlEvent() {
            @Override
            public void on(IPlayerControlCallBack callBack) {
                callBack.onPause();
            }
        });
    }

    /**
     * 正在播放的前贴、中插或后贴
     */
    private IAdControl playingAd() {
        for (int type : new int[]{1, 2, 4}) {
            IAdControl control = getAdControl(type);
            if (control != null && control.isAvailable()) {
                return control;
            }
        }
        return null;
    }

    @Override
    public void resume() {
        if (mControlCore.getFlowManage().isCurrentPause()) {
            mControlCore.getFlowManage().recoverPreFlow();
        }
        IAdControl pauseAd = mControlCore.getPauseAdControl();
        if (pauseAd != null) {
            pauseAd.destroy(com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum.OTHER_USER_CLOSE.val());
            mControlCore.setPauseAdControl(null);
        }
        IAdControl adControl = playingAd();
        if (adControl != null) {
            adControl.resume();
        } else {
            mControlCore.getPlayerManager().start();
        }
        notifyControl(new ControlEvent() {
            @Override
            public void on(IPlayerControlCallBack callBack) {
                callBack.onResume();
            }
        });
    }

    private void stopAds(int reason) {
        for (int type : new int[]{1, 2, 3, 4}) {
            IAdControl control = getAdControl(type);
            if (control != null) {
                control.stop(reason);
            }
        }
    }

    @Override
    public void stop(final int status) {
        LogUtils.error("control stop " + status);
        mControlCore.getFlowManage().setAndGoStop(status);
        stopAds(status);
        mControlCore.getPlayerManager().stop();
        mControlCore.unRegistNetChangeReceiver();
        notifyControl(new ControlEvent() {
            @Override
            public void on(IPlayerControlCallBack callBack) {
                callBack.onStop(status);
            }
        });
    }

    @Override
    public void destroy(int status) {
        stop(status);
        for (int type : new int[]{1, 2, 3, 4}) {
            IAdControl control = getAdControl(type);
            if (control != null) {
                control.destroy(status);
            }
        }
        mControlCore.setPreAdControl(null);
        mControlCore.setMidAdControl(null);
        mControlCore.setPauseAdControl(null);
        mControlCore.setEndAdControl(null);
        mControlCore.getFlowManage().setAndGoDestroy();
        StreamSdkManager.getInstance().close();
        mControlCore.getPlayerManager().release();
        if (mControlCore.getSnStatsBaseHelper() != null) {
            mControlCore.getSnStatsBaseHelper().release();
        }
        mControlCore.reset();
    }

    @Override
    public boolean isPlaying() {
        return mControlCore.isPlaying();
    }

    @Override
    public boolean isAdPlaying(int type) {
        return mControlCore.isAdPlaying(type);
    }

    @Override
    public int getDuration() {
        return mControlCore.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mControlCore.getCurrentPosition();
    }

    /**
     * 正片与广告一起设置
     */
    @Override
    public void setVolume(float volume) {
        setVideoVolume(volume);
        setADVolume(volume);
    }

    @Override
    public void setADVolume(float volume) {
        mControlCore.getFlowManage().setAdVolume(volume);
        for (int type : new int[]{1, 2, 4}) {
            IAdControl control = getAdControl(type);
            if (control != null) {
                control.setVolume(volume);
            }
        }
    }

    @Override
    public void requestEndAd() {
        if (mControlCore.getAppInfoProvider() != null && !mControlCore.getAppInfoProvider().endAdEnable()) {
            return;
        }
        EndAdControl endAdControl = new EndAdControl(mControlCore);
        mControlCore.setEndAdControl(endAdControl);
        endAdControl.request();
    }

    @Override
    public void startEndAd() {
        IAdControl control = mControlCore.getEndAdControl();
        if (control instanceof EndAdControl) {
            mControlCore.getFlowManage().setAndGoPlayEndFlow();
            ((EndAdControl) control).play();
        }
    }

    @Override
    public void setVideoVolume(float volume) {
        mControlCore.getFlowManage().setVideoVolume(volume);
        mControlCore.getPlayerManager().setVolume(volume);
    }

    @Override
    public void setVideoMute(boolean isMute) {
        mControlCore.getPlayerManager().setVolume(isMute ? 0 : mControlCore.getFlowManage().getVideoVolume());
    }

    @Override
    public void setLooping(boolean loop) {
        mControlCore.getFlowManage().setIsLooping(loop);
        mControlCore.getPlayerManager().setLooping(loop);
    }

    /**
     * 直播当前播放到的时间点(减去延时)，点播为 0
     */
    @Override
    public long getLiveCurrentPosition() {
        if (!mControlCore.isLive()) {
            return 0;
        }
        return System.currentTimeMillis() - Math.max(mControlCore.getLiveDelayTime(), 0);
    }

    @Override
    public void setConcatClip(int clipEndPosition, int nextClipPosition) {
        mControlCore.getPlayerManager().setConcatClip(clipEndPosition, nextClipPosition);
    }

    @Override
    public void setConcatClip(int clipEndPosition, int nextClipPosition, boolean isAccurate) {
        mControlCore.getPlayerManager().setConcatClip(clipEndPosition, nextClipPosition, isAccurate);
    }

    @Override
    public void setDataCacheTimeMs(int timeMs) {
        mControlCore.getPlayerManager().setDataCacheTimeMs(timeMs);
    }

    @Override
    public void preLoadStart() {
        PlayInfo playInfo = mControlCore.getPlayInfo();
        String playStr = getPlayerStr();
        if (playInfo != null && !TextUtils.isEmpty(playStr)) {
            mControlCore.getPlayerManager().preload(playStr);
        }
    }

    @Override
    public int getCurrentState() {
        return mControlCore.getPlayerManager().getCurrentState();
    }

    @Override
    public int getCurrentFt() {
        return mControlCore.getPlayInfo() == null ? -1 : mControlCore.getPlayInfo().getFt();
    }

    @Override
    public SNStatsStartPlayParams getStartPlayStats() {
        return mControlCore.getSnStatsBaseHelper() == null ? null : mControlCore.getSnStatsBaseHelper().getStartPlayParams();
    }

    @Override
    public SNStatsPlayParams getPlayStats() {
        return mControlCore.getSnStatsBaseHelper() == null ? null : mControlCore.getSnStatsBaseHelper().getPlayParams();
    }

    @Override
    public SNStatsPlayParams getSSAInfo() {
        return getPlayStats();
    }

    @Override
    public long getBufferPercentage() {
        return mControlCore.getPlayerManager().getBufferPercentage();
    }

    @Override
    public String getPlayerStr() {
        PlayInfo playInfo = mControlCore.getPlayInfo();
        if (playInfo == null) {
            return null;
        }
        return TextUtils.isEmpty(playInfo.getPlayStr()) ? playInfo.getUrl() : playInfo.getPlayStr();
    }

    @Override
    public void keepLastFrame(boolean keep) {
        mControlCore.setKeepLastFrame(keep);
    }

    @Override
    public void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo) {
        mControlCore.setSsaBeanInfo(ssaBeanInfo);
    }

    @Override
    public void setPlayerViewVisibility(int visibility) {
        mControlCore.getPlayerManager().setVisibility(visibility);
    }

    /**
     * 只取播放信息不播放，码流列表由 onStreamingDataUpdate 回调
     */
    @Override
    public void requestBoxplay(PlayInfo playInfo) {
        if (playInfo == null) {
            return;
        }
        mControlCore.setPlayInfo(playInfo);
        PlayHelper.callStreamForSwitchFt(mControlCore, -1, null,
                new com.mivaro.oneplayer.commonutils.function.Function<com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo, String>() {
                    @Override
                    public void apply(com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo boxPlayInfo, String playStr) {
                    }
                });
    }

    /**
     * 调整播放器所在窗口的亮度，0 到 1
     */
    @Override
    public void setPlayerBrightness(float brightness) {
        Context context = mControlCore.getContext();
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = brightness;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    @Override
    public void vodSeek(final int time) {
        new VodSeekCommand(mControlCore, time).execute();
        notifyControl(new ControlEvent() {
            @Override
            public void on(IPlayerControlCallBack callBack) {
                callBack.onSeek(time);
            }
        });
    }

    /**
     * 直播时移：从时移点重新取流
     */
    @Override
    public void liveSeek(final int time) {
        PlayInfo playInfo = mControlCore.getPlayInfo();
        if (playInfo == null || !mControlCore.isLive()) {
            LogUtils.error("control 点播无法执行直播时移");
            return;
        }
        mControlCore.getFlowManage().setAndGoSeek(2);
        playInfo.setSeekTime(time);
        mControlCore.getPlayerManager().stop();
        PlayHelper.callStreamForSwitchFt(mControlCore, -1, null,
                new com.mivaro.oneplayer.commonutils.function.Function<com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo, String>() {
                    @Override
                    public void apply(com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo boxPlayInfo, String playStr) {
                        mControlCore.getPlayerManager().prepare(playStr, 0, new PlayerManager.PreparedCallback() {
                            @Override
                            public void onPrepared() {
                                mControlCore.getFlowManage().traceLiveSeekComplete();
                            }
                        });
                        mControlCore.getPlayerManager().start();
                    }
                });
        notifyControl(new ControlEvent() {
            @Override
            public void on(IPlayerControlCallBack callBack) {
                callBack.onSeek(time);
            }
        });
    }

    @Override
    public void switchQuality(final int ft, String streamType, int reportType) {
        new SwitchQualityCommand(mControlCore, ft, streamType).execute();
        notifyControl(new ControlEvent() {
            @Override
            public void on(IPlayerControlCallBack callBack) {
                callBack.onSwitchFt(ft);
            }
        });
    }

    @Override
    public void setVideoScalingMode(int fitType, int leftPadding) {
        mControlCore.getContainerInfo().fitType = fitType;
        mControlCore.getContainerInfo().leftPadding = leftPadding;
        mControlCore.getPlayerManager().setVideoScalingMode(fitType);
    }

    @Override
    public int getScreenFitType() {
        int fitType = mControlCore.getContainerInfo().fitType;
        return fitType == -1 ? mControlCore.getPlayerManager().getVideoScalingMode() : fitType;
    }

    @Override
    public void setVideoScaleRate(float scaleRate) {
        mControlCore.getFlowManage().setScaleRate(scaleRate);
        mControlCore.getPlayerManager().setVideoScaleRate(scaleRate);
    }

    @Override
    public void accurateRecordStart(String path) {
        mControlCore.getPlayerManager().accurateRecordStart(path);
    }

    @Override
    public void accurateRecordStart(AccurateRecorderOptions options) {
        mControlCore.getPlayerManager().accurateRecordStart(options);
    }

    @Override
    public void accurateRecordStop(boolean isCancel) {
        mControlCore.getPlayerManager().accurateRecordStop(isCancel);
    }

    @Override
    public void setPlayRate(float speed) {
        mControlCore.getPlayerManager().setPlayRate(speed);
    }

    @Override
    public void screenShot(String path) {
        mControlCore.getPlayerManager().screenShot(path);
    }

    @Override
    public String getVvid() {
        return mControlCore.getPlayInfo() == null ? null : mControlCore.getPlayInfo().getVvid();
    }

    @Override
    public long getLiveDelay() {
        return mControlCore.getLiveDelayTime();
    }

    /**
     * 下载速度由 P2P 引擎统计；引擎不在时为 0
     */
    @Override
    public float getDownloadSpeed() {
        return 0f;
    }

    @Override
    public void setStaticInfo(Map<String, String> kv) {
        SNStatsPlayParams params = getPlayStats();
        if (params != null) {
            params.putAll(kv);
        }
    }

    @Override
    public void onClickAdResult(boolean isClick, int type) {
        IAdControl control = getAdControl(type);
        if (control != null) {
            control.onClickResult(isClick);
        }
    }

    @Override
    public void stopAd(int type, int errorCode) {
        if (type == 0) {
            stopAds(errorCode);
            return;
        }
        IAdControl control = getAdControl(type);
        if (control != null) {
            control.stop(errorCode);
        }
    }

    @Override
    public void destroyAd(int type, int errorCode) {
        if (type == 0) {
            for (int t : new int[]{1, 2, 3, 4}) {
                IAdControl ad = getAdControl(t);
                if (ad != null) {
                    ad.destroy(errorCode);
                }
            }
            return;
        }
        IAdControl control = getAdControl(type);
        if (control != null) {
            control.destroy(errorCode);
        }
    }

    @Override
    public void performClickAd(int type) {
        IAdControl control = getAdControl(type);
        if (control != null) {
            control.performClick();
        }
    }

    @Override
    public void seekAd(int type) {
        IAdControl control = getAdControl(type);
        if (control != null) {
            control.skip();
        }
    }
}
