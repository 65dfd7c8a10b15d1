/*
 * Declares the callbacks the ad module uses to report errors, stops, preload completion, view
 * display, clicks, countdowns, player start and preparation, statistics and mid-roll policy to its
 * host. SimpleOutAction implements every callback as a log line, so a subclass can override only
 * the callbacks it needs. A subclass can call super to keep the log line and then add its own
 * handling.
 */
package com.mivaro.oneplayer.ad;

import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * This is an interface used to describe the communication of the ad module to
 * the outside world.
 * 
 * 用于描述广告模块与外界的通信
 */
public interface IOutAction {
    /**
     * 异常
     */
    void onError();

    /**
     * 广告停止
     */
    void onStop();

    /**
     * 广告缓冲完成
     */
    void onAdApiPreLoadComplete();

    /**
     * 显示广告
     * 
     * @param info
     */
    void onShowAdView(AdInfo info);

    /**
     * 广告prepared
     */
    void onAdPrepared();

    /**
     * 用户点击了广告
     * 
     * @param clickMsg
     */
    void onClickAd(ClickMsg clickMsg);

    /**
     * 广告过程倒计时
     * @param adCountDownData
     */
    void onCountDown(AdCountDownData adCountDownData);

    /**
     * 广告过程预倒计时，在播放广告前五秒调用
     * @param data
     */
    void onPreCountDown(AdCountDownData data);

    /**
     * 最后一个广告即将结束
     */
    void onLastAdWillEnd();

    /**
     * 是否显示预倒计时
     * @param show
     */
    void preCountDown(boolean show);

    /**
     * 广告开始播放
     */
    void onAdPlayerStart();

    /**
     * 广告播放器prepared
     */
    void onAdPlayerPrepared(boolean pre);

    /**
     * 统计信息回调
     * @param adStatsEvent
     */
    void onStatsEvent(AdStatsEvent adStatsEvent);

    
    /**
     * 广告策略回调
     * @param preLoadAdSec 预加载时间
     * @param policy 中插策略
     */
    void onAdPolicy(int preLoadAdSec, VastMidRollAdPolicy policy);

    /**
     * Base for listeners that care about only some events. Apart from onAdPrepared, each method
     * only writes an info log line tagged "adlog" and changes no state.
     */
    class SimpleOutAction implements IOutAction {

        @Override
        public void onError() {
            LogUtils.info("adlog: onError");
        }

        @Override
        public void onStop() {
            LogUtils.info("adlog: onStop");
        }

        @Override
        public void onAdApiPreLoadComplete() {
            LogUtils.info("adlog: onAdApiPreLoadComplete");
        }

        @Override
        public void onShowAdView(AdInfo info) {
            LogUtils.info("adlog: onShowAdView");
        }

        /**
         * This is the one callback that writes nothing to the log.
         */
        @Override
        public void onAdPrepared() {
        }

        @Override
        public void onAdPlayerStart() {
            LogUtils.info("adlog: onAdPlayerStart");
        }

        @Override
        public void preCountDown(boolean show) {
            // Logged under the name onAdShowCountDown, so log searches for preCountDown will not
            // find it.
            LogUtils.info("adlog: onAdShowCountDown: " + show);
        }

        @Override
        public void onAdPlayerPrepared(boolean pre) {
            LogUtils.info("adlog: onAdPlayerPrepared");
        }

        @Override
        public void onClickAd(ClickMsg clickMsg) {
            LogUtils.info("adlog: onClickAd");
        }

        @Override
        public void onPreCountDown(AdCountDownData data) {
            // The remaining time is read from data without a null check, so callers must pass a
            // non-null countdown object. The same holds for onCountDown below.
            LogUtils.info("adlog: onPreCountDown: " + data.getLeftTime());
        }

        @Override
        public void onCountDown(AdCountDownData data) {
            LogUtils.info("adlog: onCountDown: " + data.getLeftTime());
        }

        @Override
        public void onLastAdWillEnd() {
            LogUtils.info("adlog: onLastAdWillEnd");
        }

        @Override
        public void onStatsEvent(AdStatsEvent adStatsEvent) {
            // A null event is logged with an empty error code instead of throwing.
            LogUtils.info("adlog: onStatsEvent " + (adStatsEvent == null ? "" : adStatsEvent.getErrorCode()));
        }

        @Override
        public void onAdPolicy(int preLoadAdSec, VastMidRollAdPolicy policy) {
            // Only the preload seconds are logged, and the policy object is ignored.
            LogUtils.info("adlog: preLoadAdSec: " + preLoadAdSec);
        }
    }
}
