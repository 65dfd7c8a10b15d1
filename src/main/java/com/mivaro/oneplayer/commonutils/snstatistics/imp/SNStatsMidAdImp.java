package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;

/**
 * 中插：开始与结束各发一次心跳
 */
public class SNStatsMidAdImp extends SNStatsAbs implements IAdCallBack {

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
        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADM_END, builder);
    }

    @Override
    public void onShowAdView(OutAdInfo outAdInfo) {
    }

    @Override
    public void onPreCountDown(AdCountDownData countDownData) {
    }

    @Override
    public void onAdPolicy(int policyType, VastMidRollAdPolicy policy) {
    }

    @Override
    public void onCountDown(AdCountDownData countDownData) {
    }

    @Override
    public void onClickAd(ClickMsg clickMsg) {
    }

    @Override
    public void onAdPlayerStart() {
    }

    @Override
    public void onStatsEvent(AdStatsEvent statsEvent) {
    }

    @Override
    public void onAdPrepared(AdSsaInfo ssaInfo) {
        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_ADM_START, builder);
    }
}
