package com.mivaro.oneplayer.control.control.own.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BitStream;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.IGettingPlayUrlCallback;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.PreAdControl;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierOutPlayerControl;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.sdk.pplibrary.common.SettingConfig;

import java.util.ArrayList;

/**
 * 控制层的播放步骤：取播放串、前贴、起播正片
 */
public class PlayHelper {

    /**
     * 取流次数，0 到 254 循环，所有 ControlCore 共用
     */
    public static int mStreamNum = 0;

    /** 取播放串失败的错误类型 */
    public static final int ERROR_TYPE_STREAM = 3;

    public static SourceType getCarrierSourceType(ControlCore controlCore) {
        return SourceType.play;
    }

    /**
     * 按 vid/sid 播放：码流与下载码流相同时直接播下载的文件，否则运营商会话后向流 SDK 取播放串
     */
    public static void playWithStream(final ControlCore controlCore) {
        final PlayInfo playInfo = controlCore.getPlayInfo();
        if (playInfo == null) {
            return;
        }
        controlCore.getFlowManage().setAndGoPreStart(false);
        if (!TextUtils.isEmpty(playInfo.getDownloadPath()) && playInfo.getFt() == playInfo.getDownloadFt()) {
            playInfo.setPlayStr(playInfo.getDownloadPath());
            handlePreAd(null, controlCore);
            return;
        }
        controlCore.getCarrierManager().carrierSession(controlCore.getContext(), null, playInfo,
                controlCore.getCarrierCallBack(), false,
                new CarrierOutPlayerControl(controlCore, new CarrierOutPlayerControl.MainVideoFlow() {
                    @Override
                    public void onMainVideoFlow(long positionMills) {
                        requestStream(controlCore, -1, null, new Function<BoxPlayInfo, String>() {
                            @Override
                            public void apply(BoxPlayInfo boxPlayInfo, String playStr) {
                                handlePreAd(boxPlayInfo, controlCore);
                            }
                        });
                    }
                }), getCarrierSourceType(controlCore));
        controlCore.registNetChangeReceiver();
    }

    public static void callStreamForSwitchFt(ControlCore controlCore, int lastFt, String lastProtocol,
                                             Function<BoxPlayInfo, String> function) {
        requestStream(controlCore, lastFt, lastProtocol, function);
    }

    public static void oldPlaySwitchFt(ControlCore controlCore, int lastFt, String lastProtocol,
                                       Function<BoxPlayInfo, String> function) {
        requestStream(controlCore, lastFt, lastProtocol, function);
    }

    /**
     * 取播放串。成功时记下播放串与播放信息，回调码流列表，付费节目按试看时长设截止位置；
     * 失败时码流退回切换前的值(lastFt 不为 -1 时)并报错
     */
    private static void requestStream(final ControlCore controlCore, final int lastFt, final String lastProtocol,
                                      final Function<BoxPlayInfo, String> function) {
        final PlayInfo playInfo = controlCore.getPlayInfo();
        if (playInfo == null) {
            return;
        }
        controlCore.increaseStreamNum();
        StreamSdkManager.getInstance().openPlay(controlCore.getContext(), playInfo, controlCore.getStreamNum(),
                new StreamSdkManager.StreamCallback() {
                    @Override
                    public void onSuccess(String playUrl, BoxPlayInfo boxPlayInfo) {
                        if (controlCore.getPlayInfo() != playInfo || controlCore.getFlowManage().isCurrentDestroy()) {
                            return;
                        }
                        playInfo.setPlayStr(playUrl);
                        controlCore.setBoxPlayInfo(boxPlayInfo);
                        controlCore.getFlowManage().traceGotPlayStr();
                        if (boxPlayInfo != null && boxPlayInfo.isNeedToPay() && boxPlayInfo.getTrialWatchDuration() > 0) {
                            controlCore.setStopPosition(boxPlayInfo.getTrialWatchDuration() * 1000);
                        }
                        final MipStreamData data = new MipStreamData();
                        data.playStr = playUrl;
                        ArrayList<BitStream> bitStreams = boxPlayInfo == null ? null : boxPlayInfo.getBitStreamList();
                        if (bitStreams != null) {
                            ArrayList<BaseBitStreamItem> items = new ArrayList<>();
                            for (BitStream bitStream : bitStreams) {
                                items.add(new BaseBitStreamItem(bitStream.ft, bitStream.ftName));
                            }
                            data.setBitList(items);
                        }
                        controlCore.getPlayerManager().dispatch(new PlayerManager.Event() {
                            @Override
                            public void on(IPlayerCallBack callBack) {
                                callBack.onStreamingDataUpdate(data);
                            }
                        });
                        function.apply(boxPlayInfo, playUrl);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (controlCore.getPlayInfo() != playInfo) {
                            return;
                        }
                        if (lastFt != -1) {
                            playInfo.setFt(lastFt);
                            playInfo.setProtocol(lastProtocol);
                        }
                        controlCore.getPlayerManager().onError(new ErrMsg(code, 0, ERROR_TYPE_STREAM, msg));
                    }
                });
    }

    /**
     * 广告打开且接入方允许前贴时先播前贴，前贴结束(或没有广告)后播正片；否则直接播正片
     */
    public static void handlePreAd(BoxPlayInfo boxPlayInfo, final ControlCore controlCore) {
        IAppInfoProvider provider = controlCore.getAppInfoProvider();
        boolean preAdEnable = provider == null || provider.preAdEnable();
        if (!SettingConfig.AdInfo.isAdEnabled(controlCore.getContext()) || !preAdEnable
                || controlCore.getFlowManage().isPreAdFinish()) {
            playMainVideo(controlCore);
            return;
        }
        controlCore.getFlowManage().setAndGoPlayPreAd();
        PreAdControl preAdControl = new PreAdControl(controlCore, new Runnable() {
            @Override
            public void run() {
                controlCore.getFlowManage().tracePreAdFinish();
                if (controlCore.getFlowManage().isPlayingPreAd()) {
                    playMainVideo(controlCore);
                }
            }
        });
        controlCore.setPreAdControl(preAdControl);
        preAdControl.start();
    }

    /**
     * 起播正片：有播放串用播放串，否则用地址；从 PlayInfo 的起播位置开始
     */
    public static void playMainVideo(ControlCore controlCore) {
        PlayInfo playInfo = controlCore.getPlayInfo();
        PlayerManager manager = controlCore.getPlayerManager();
        if (playInfo == null || manager == null) {
            return;
        }
        controlCore.getFlowManage().setAndGoPlayMainVideo();
        String playStr = TextUtils.isEmpty(playInfo.getPlayStr()) ? playInfo.getUrl() : playInfo.getPlayStr();
        LogUtils.error("control playMainVideo " + playStr);
        manager.prepare(playStr, playInfo.getSeekTime());
        manager.start();
    }

    /**
     * 只取播放地址不播放。超时或失败时按 retry 次数重试
     */
    public static void getPlayUrlDirectly(final Context context, final PlayInfo playInfo, IAppInfoProvider provider,
                                          final IGettingPlayUrlCallback callback, final long timeout, final int retry) {
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(playInfo.getUrl())) {
            callback.onSuccess(playInfo.getUrl());
            return;
        }
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        final boolean[] done = new boolean[1];
        final Runnable onTimeout = new Runnable() {
            @Override
            public void run() {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                if (retry > 0) {
                    getPlayUrlDirectly(context, playInfo, null, callback, timeout, retry - 1);
                } else {
                    callback.onError("获取播放地址超时", 0);
                }
            }
        };
        handler.postDelayed(onTimeout, timeout);
        StreamSdkManager.getInstance().openPlay(context, playInfo, mStreamNum, new StreamSdkManager.StreamCallback() {
            @Override
            public void onSuccess(String playUrl, BoxPlayInfo boxPlayInfo) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                handler.removeCallbacks(onTimeout);
                callback.onSuccess(playUrl);
            }

            @Override
            public void onError(int code, String msg) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                handler.removeCallbacks(onTimeout);
                if (retry > 0) {
                    getPlayUrlDirectly(context, playInfo, null, callback, timeout, retry - 1);
                } else {
                    callback.onError(msg, code);
                }
            }
        });
    }

    /**
     * 切码流后的播放地址
     */
    public static void getPlayUrlFromStreamSDK(Context context, PlayInfo playInfo, IAppInfoProvider provider,
                                               final IGettingPlayUrlCallback callback, BoxPlayInfo boxPlayInfo) {
        if (callback == null) {
            return;
        }
        StreamSdkManager.getInstance().openPlay(context, playInfo, mStreamNum, new StreamSdkManager.StreamCallback() {
            @Override
            public void onSuccess(String playUrl, BoxPlayInfo info) {
                callback.onSuccess(playUrl);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(msg, code);
            }
        });
    }
}
