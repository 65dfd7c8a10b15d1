/*
 * Records pre-roll ad timings and outcomes into the inherited statistics builders (builder,
 * startBuilder, dacBuilder) as the ad player reports its callbacks. onShowAdView stamps when the
 * ad view appears. onAdPlayerStart and onAdPrepared measure their gaps from that stamp. The first
 * onAdPrepared for a given snStatsBase also starts the play-time clock. onCountDown stores the
 * total ad length once. onStop copies request and download details from AdSsaInfo, turns the clock
 * into play time, and sends the ad-end heartbeat. The flags isFirstAdShow and isGetTotalTime on
 * snStatsBase keep the first-frame and total-time values from being written twice.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.os.SystemClock;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 前贴
 */
public class SNStatsPreAdImp extends SNStatsAbs implements IAdCallBack {
    /**
     * Holds the elapsedRealtime stamp of the first prepared ad frame. It stays zero until then, so
     * onStop computes no play time when no ad frame was shown.
     */
    private long adTimeStartAndEnd = 0;
    /**
     * Set when the first frame is prepared and cleared by onStop after setPlayTime. Play time is
     * therefore written only once, while the heartbeat ad time is rewritten on each onStop.
     */
    private boolean needSetPtData = false;

    @Override
    public void onAdPlayerPrepared(boolean isSuccess) {
    }

    @Override
    public void onAdPlayerError(int what, int extra) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void preCountDown(boolean isPreCountDown) {
    }

    @Override
    public void onStop(AdSsaInfo ssaInfo) {
        SNStatsPlayParams builder = this.builder;
        LogUtils.error("SNStats  统计 广告播放onStop  SNStatsPreAdImp ===== onStop time:" + System.currentTimeMillis() + ",pt:" + (SystemClock.elapsedRealtime() - adTimeStartAndEnd));
        // Tracks whether AdSsaInfo already set the un-request reason to "1", so the enabled check
        // below does not overwrite it.
        boolean isAppTellNoAd = false;
        if (builder != null) {
            if (ssaInfo != null) {
                builder.setPreAdPlayType(ssaInfo.isFirstAdCachePlay() ? "1" : "2");
                builder.setAdResponseTime(String.valueOf(ssaInfo.getAdApiRequestTime()));
                builder.setAdResponseFailMsg(String.valueOf(ssaInfo.getAdRequestFailReason()));
                builder.setAdRequestCount(String.valueOf(0));
                builder.setfAdLoadTime(String.valueOf(ssaInfo.getFirstAdPlayLoadTime()));
                builder.setAdDownLoadTimeOutReason(String.valueOf(ssaInfo.getMaterialDownLoadError()));
                builder.setAdDownLoadCount(String.valueOf(0));
                builder.setAllAdPlayFinish(String.valueOf(ssaInfo.isAllAdPlayed()));
                builder.setAdPlayFail(String.valueOf(ssaInfo.getAdNotPlayCompleteReason()));
                builder.setAdresponse1("" + ssaInfo.getWrapperAd());//广告最终代了几层wrapper
                builder.setFad2("" + ssaInfo.getFirstAdMaterialType());//广告成功播放的第一个广告的物料类型
                builder.setAdrequest3("" + ssaInfo.getAdCount());
                builder.setXKXAdRequestTime("" + ssaInfo.getXkxAdRequestTime());

                if (ssaInfo.isAppTellNoAd()) {
                    builder.setAdUnRequestReason("1");
                    isAppTellNoAd = true;
                }
            }

            // Also reached when ssaInfo is null: the reason becomes "2" if ads are enabled in
            // SettingConfig and "0" if they are not.
            if (!isAppTellNoAd) {
                builder.setAdUnRequestReason(SettingConfig.AdInfo.isAdEnabled(mContext) ? "2" : "0");
            }

            // Example: first frame at 10000 ms elapsed and stop at 25000 gives pt = 15000. The
            // play time takes it only on the first stop, and the heartbeat ad time takes it on
            // every stop.
            if (adTimeStartAndEnd > 0) {
                long pt = SystemClock.elapsedRealtime() - adTimeStartAndEnd;
                if (needSetPtData) {//广告真实播放时长只记一次
                    needSetPtData = false;
                    builder.setPlayTime(pt);
                }
                builder.setHbAdPlayTime(pt);//广告真实播放时长
            }
        }
        // Uses the same values as onAdPrepared. startBuilder marks a cached first ad as 2, whereas
        // builder's preAdPlayType above uses "1" for it.
        if (startBuilder != null && ssaInfo != null) {
            startBuilder.setPlayADType(ssaInfo.isFirstAdCachePlay() ? 2 : 1);
            startBuilder.setSdk_downloadAdConsuming(ssaInfo.getFirstAdLoadTime());
            startBuilder.setMerge_asConsuming(ssaInfo.getAdApiRequestTime(), 0);
        }
        if (dacBuilder != null) {
            if (ssaInfo != null) {
                dacBuilder.setTimeAdDownload("" + ssaInfo.getFirstAdLoadTime());
                dacBuilder.setTimeAdReq("" + ssaInfo.getAdApiRequestTime());
            }
            // Status "50" is written whenever dacBuilder exists, even without ssaInfo.
            dacBuilder.setPlayerStatus("50");
        }
        // The end heartbeat is sent on every stop, even when builder is null.
        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADF_END, this.builder);
    }

    @Override
    public void onShowAdView(OutAdInfo outAdInfo) {
        // Reference point for onAdPlayerStart and onAdPrepared, which report elapsed time since
        // the ad view appeared.
        adTimeBetweenShowAndStart = SystemClock.elapsedRealtime();
        LogUtils.error("SNStats  统计广告View展示 SNStatsPreAdImp ===== onShowAdView time:" + System.currentTimeMillis() + "；从起播开始的时间间隔：" + (SystemClock.elapsedRealtime() - (snStatsBase == null ? 0 : snStatsBase.timePushPlayBtn)));
    }

    @Override
    public void onPreCountDown(AdCountDownData countDownData) {
    }

    @Override
    public void onAdPolicy(int policyType, VastMidRollAdPolicy policys) {
    }

    @Override
    public void onCountDown(AdCountDownData mAdCountDownData) {
        if (mAdCountDownData == null) {
            return;
        }
        // Only the first countdown with a positive total is recorded for a snStatsBase. A tick
        // with total 0 is skipped so a later tick can still supply the value. Nothing is recorded
        // when snStatsBase is null.
        if (snStatsBase != null && !snStatsBase.isGetTotalTime && mAdCountDownData.getAdTotalTime() > 0) {
            snStatsBase.isGetTotalTime = true;
            if (builder != null) {
                builder.setAdSeconds(String.valueOf(mAdCountDownData.getAdTotalTime()));
            }
            if (dacBuilder != null) {
                dacBuilder.setAdseconds(mAdCountDownData.getAdTotalTime());
                dacBuilder.setTimeAdShow("" + mAdCountDownData.getAdTotalTime());
            }
        }
    }

    @Override
    public void onClickAd(ClickMsg clickMsg) {

    }

    @Override
    public void onAdPlayerStart() {
        if (dacBuilder != null) {
            // Milliseconds from the ad view being shown to the ad player starting.
            dacBuilder.setTimeBetweenAdReqAndStart(String.valueOf(SystemClock.elapsedRealtime() - adTimeBetweenShowAndStart));
        }
    }

    @Override
    public void onStatsEvent(AdStatsEvent statsEvent) {
    }

    @Override
    public void onAdPrepared(AdSsaInfo ssaInfo) {
        // The first prepared ad for a snStatsBase records first-frame timings and sends
        // HB_ADF_START. Later ads, or any call without snStatsBase, only send HB_ADF_M_START.
        if (this.snStatsBase != null && !this.snStatsBase.isFirstAdShow) {
            LogUtils.error("SNStats  统计第一帧广告播放 SNStatsPreAdImp ===== onAdPrepared time:" + System.currentTimeMillis() + "；从起播开始的时间间隔：" + (SystemClock.elapsedRealtime() - (this.snStatsBase == null ? 0 : this.snStatsBase.timePushPlayBtn)));
            this.snStatsBase.isFirstAdShow = true;
            needSetPtData = true;
            adTimeStartAndEnd = SystemClock.elapsedRealtime();
            if (builder != null) {
                builder.time_point_adShow = SystemClock.elapsedRealtime();

                builder.setIsAdRequest("1");
                // Measures from carrier-continue when that happened after the play press,
                // otherwise from the press. Example: press 1000, continue 4000, now 6000 gives
                // 2000. A stored value is replaced only when it is unset (<= 0) or larger, so the
                // smallest value wins.
                if (this.snStatsBase != null && this.snStatsBase.timePushPlayBtn > 0) {
                    long currentFirstPlayTime = 0;
                    if (this.snStatsBase.timeCarrierContinue > 0 && this.snStatsBase.timeCarrierContinue > this.snStatsBase.timePushPlayBtn) {
                        currentFirstPlayTime = SystemClock.elapsedRealtime() - this.snStatsBase.timeCarrierContinue;
                    } else {
                        currentFirstPlayTime = SystemClock.elapsedRealtime() - this.snStatsBase.timePushPlayBtn;
                    }
                    long adShowConsuming = builder.getAdShowConsuming();
                    if (adShowConsuming <= 0 || adShowConsuming > currentFirstPlayTime) {
                        builder.setAdShowConsuming(currentFirstPlayTime);
                    }
                }
                // Time from the ad view appearing to the first ad frame. It is skipped when the
                // show stamp is not positive.
                if (adTimeBetweenShowAndStart > 0) {
                    builder.setTimeAd(String.valueOf(SystemClock.elapsedRealtime() - adTimeBetweenShowAndStart));
                }
            }
            if (startBuilder != null && ssaInfo != null) {
                startBuilder.setPlayADType(ssaInfo.isFirstAdCachePlay() ? 2 : 1);
                startBuilder.setSdk_downloadAdConsuming(ssaInfo.getFirstAdLoadTime());
                startBuilder.setMerge_asConsuming(ssaInfo.getAdApiRequestTime(), 0);
            }
            SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADF_START, builder);
        } else {
            SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADF_M_START, builder);
        }
    }

}
