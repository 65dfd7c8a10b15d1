package com.mivaro.oneplayer.commonutils.control.callback;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.model.AdCountDownData;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.ClickMsg;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;

/**
 * 控制层发出的一路广告(前贴、中插、暂停、后贴)的事件
 */
public interface IAdCallBack {

    void onAdPlayerPrepared(boolean isSuccess);

    void onAdPlayerError(int what, int extra);

    void onError();

    void preCountDown(boolean isPreCountDown);

    void onStop(AdSsaInfo ssaInfo);

    void onShowAdView(OutAdInfo outAdInfo);

    void onPreCountDown(AdCountDownData countDownData);

    void onAdPolicy(int policyType, VastMidRollAdPolicy policy);

    void onCountDown(AdCountDownData countDownData);

    void onClickAd(ClickMsg clickMsg);

    void onAdPlayerStart();

    void onStatsEvent(AdStatsEvent statsEvent);

    void onAdPrepared(AdSsaInfo ssaInfo);
}
