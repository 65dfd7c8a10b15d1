package com.mivaro.oneplayer.control.control.own.ad;

import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutAction;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 一路广告的控制：经广告桥加载、控制广告，把广告模块的事件转成控制层的广告回调(主线程)
 */
public abstract class BaseAdControl implements IAdControl, IOutAction, IOutPlayerController, IOutInfoProvider {

    protected final ControlCore mControlCore;
    protected final IAdBridge mBridge;
    private final String mAdId;
    private final int mAdType;

    BaseAdControl(ControlCore controlCore, IAdBridge bridge, String adId, int adType) {
        mControlCore = controlCore;
        mBridge = bridge;
        mAdId = adId;
        mAdType = adType;
    }

    /**
     * 这一路广告的回调
     */
    protected abstract List<IAdCallBack> getCallBacks();

    /**
     * 广告结束(播完、停止或没有广告)
     */
    protected void onAdEnd() {
    }

    public void start() {
        PlayInfo playInfo = mControlCore.getPlayInfo();
        String finalId = playInfo == null ? null
                : (playInfo.getVid() != null ? playInfo.getVid() : playInfo.getSid());
        AdParam param = new AdParam(mAdId, finalId, playInfo == null ? null : playInfo.getVvid());
        mBridge.start(mControlCore.getContext(), param, this, this, this);
    }

    private interface AdEvent {
        void on(IAdCallBack callBack);
    }

    private void dispatch(final AdEvent event) {
        mControlCore.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                List<IAdCallBack> callBacks;
                synchronized (getCallBacks()) {
                    callBacks = new ArrayList<>(getCallBacks());
                }
                for (IAdCallBack callBack : callBacks) {
                    if (callBack != null) {
                        event.on(callBack);
                    }
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return mBridge.isAvailable();
    }

    @Override
    public void pause() {
        mBridge.pause();
    }

    @Override
    public void resume() {
        mBridge.resume();
    }

    @Override
    public void stop(int reason) {
        mBridge.stop(reason);
    }

    @Override
    public void destroy(int reason) {
        mBridge.destroy(reason);
    }

    @Override
    public void performClick() {
        ViewGroup adView = mBridge.getAdView();
        if (adView != null && isAvailable()) {
            adView.performClick();
        }
    }

    /**
     * 接入方处理完点击后广告接着播
     */
    @Override
    public void onClickResult(boolean isClick) {
        if (isClick) {
            mBridge.resume();
        }
    }

    @Override
    public void skip() {
        mBridge.skipAd();
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public AdSsaInfo getAdSsaInfo() {
        return mBridge.getAdSsaInfo();
    }

    @Override
    public boolean midAdEnable() {
        IAppInfoProvider provider = mControlCore.getAppInfoProvider();
        return provider == null || provider.midAdEnable();
    }

    @Override
    public void onError() {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onError();
            }
        });
        onAdEnd();
    }

    @Override
    public void onStop() {
        final AdSsaInfo ssaInfo = getAdSsaInfo();
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onStop(ssaInfo);
            }
        });
        onAdEnd();
    }

    @Override
    public void onAdApiPreLoadComplete() {
    }

    @Override
    public void onShowAdView(final AdInfo info) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onShowAdView(info == null ? null : new OutAdInfo(mAdType, info.getTotalTime(), info.getClickUrl()));
            }
        });
    }

    @Override
    public void onAdPrepared() {
        final AdSsaInfo ssaInfo = getAdSsaInfo();
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onAdPrepared(ssaInfo);
            }
        });
    }

    @Override
    public void onClickAd(final ClickMsg clickMsg) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onClickAd(clickMsg == null ? null
                        : new com.mivaro.oneplayer.commonutils.control.model.ClickMsg(clickMsg.getUrl(), clickMsg.getType()));
            }
        });
    }

    @Override
    public void onCountDown(final AdCountDownData data) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onCountDown(data == null ? null
                        : new com.mivaro.oneplayer.commonutils.control.model.AdCountDownData(data.getLeftTime(), data.getTotalTime()));
            }
        });
    }

    @Override
    public void onPreCountDown(final AdCountDownData data) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onPreCountDown(data == null ? null
                        : new com.mivaro.oneplayer.commonutils.control.model.AdCountDownData(data.getLeftTime(), data.getTotalTime()));
            }
        });
    }

    @Override
    public void onLastAdWillEnd() {
    }

    @Override
    public void preCountDown(final boolean show) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.preCountDown(show);
            }
        });
    }

    @Override
    public void onAdPlayerStart() {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onAdPlayerStart();
            }
        });
    }

    @Override
    public void onAdPlayerPrepared(final boolean pre) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onAdPlayerPrepared(pre);
            }
        });
    }

    @Override
    public void onStatsEvent(final AdStatsEvent adStatsEvent) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onStatsEvent(adStatsEvent);
            }
        });
    }

    @Override
    public void onAdPolicy(final int preLoadAdSec, final VastMidRollAdPolicy policy) {
        dispatch(new AdEvent() {
            @Override
            public void on(IAdCallBack callBack) {
                callBack.onAdPolicy(preLoadAdSec, policy);
            }
        });
    }
}
