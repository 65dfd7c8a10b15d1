package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.mivaro.oneplayer.control.bridge.IAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

/**
 * 把控制层的一路广告事件转给接入方的回调；接入方回调可替换或清除
 */
public class AdCallBackImpl implements IAdCallBack {

    private IAdStatusCallback mOutCallBack;

    public AdCallBackImpl(IAdStatusCallback outCallBack) {
        mOutCallBack = outCallBack;
    }

    public void setOutAdCallBack(IAdStatusCallback outCallBack) {
        mOutCallBack = outCallBack;
    }

    /**
     * 只在给的正是当前回调时清除
     */
    public void clearCallBack(IAdStatusCallback outCallBack) {
        if (mOutCallBack == outCallBack) {
            mOutCallBack = null;
        }
    }

    @Override
    public void onAdPlayerPrepared(boolean isSuccess) {
        if (mOutCallBack != null && isSuccess) {
            mOutCallBack.onAdPlayerPrepared();
        }
    }

    @Override
    public void onAdPlayerError(int what, int extra) {
        if (mOutCallBack != null) {
            mOutCallBack.onAdError();
        }
    }

    @Override
    public void onError() {
        if (mOutCallBack != null) {
            mOutCallBack.onAdError();
        }
    }

    @Override
    public void preCountDown(boolean isPreCountDown) {
    }

    @Override
    public void onStop(AdSsaInfo ssaInfo) {
        if (mOutCallBack != null) {
            mOutCallBack.onAdFinished();
        }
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
        if (mOutCallBack != null && countDownData != null) {
            mOutCallBack.onCountDown(new AdCountDownMsg(countDownData.getLeftTime(), countDownData.getAdTotalTime()));
        }
    }

    @Override
    public void onClickAd(ClickMsg clickMsg) {
        if (mOutCallBack != null && clickMsg != null) {
            mOutCallBack.onAdClicked(clickMsg.getUrl());
        }
    }

    @Override
    public void onAdPlayerStart() {
        if (mOutCallBack != null) {
            mOutCallBack.onAdStarted();
        }
    }

    @Override
    public void onStatsEvent(AdStatsEvent statsEvent) {
    }

    @Override
    public void onAdPrepared(AdSsaInfo ssaInfo) {
    }
}
