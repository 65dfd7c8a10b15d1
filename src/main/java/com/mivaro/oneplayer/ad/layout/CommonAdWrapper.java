/*
 * Wraps the one ad view chosen by position id, turns the outer player's calls into its state
 * transitions, and relays what the view reports back to an IOutAction listener. init sets up SSA
 * and stats, creates the view through getAdViewByPosId, and hands it the ad data and an internal
 * Handler. loadAd, prepare, continueAd, pause, resume, stop, skipAd and reset then forward to the
 * matching BaseAdView methods. Messages posted to that Handler are switched on their what code to
 * show or hide the view and call the listener. The view is created once and reused until
 * stopAndRemove drops it.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.IOutAction;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.common.vast.model.AdStatusEnums;
import com.mivaro.oneplayer.ad.stats.AdOutStatsManager;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfoManager;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Description:1道广告：1个item XXX广告的包装类
 */
public class CommonAdWrapper {

    /**
     * Used to build the ad view and to reach the stats manager.
     */
    private Context mContext;
    /**
     * Decides whether init passes the outer player controller to the view or passes null.
     */
    private boolean useOuterPlayer = true;
    private IOutAction outerAdModuleListener;//外部广告回调

    private String positionId;
    /**
     * The one ad view this wrapper drives. It is null before init and after stopAndRemove, and the
     * public methods check for that before forwarding.
     */
    private BaseAdView commonAdViewController;


    /**
     * Given both to the view and to AdOutStatsManager, so messages from either reach
     * AdViewEventHandler.
     */
    private Handler adViewEventHandler;

    public CommonAdWrapper(Context context) {
        mContext = context;
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // the wrapper must be built on a thread with a Looper, and messages are handled on that
        // thread.
        adViewEventHandler = new AdViewEventHandler(this);
    }

    /**
     * 初始化XXX广告
     */
    public boolean init(AdParam initAdParam, IOutAction outerAdModuleListener, IOutPlayerController outPlayerController,
            IOutInfoProvider outInfoProvider) {
        // Without parameters nothing is initialized.
        if (initAdParam == null) {
            return false;
        }
        LogUtils.info("adlog: init ad");
        LogUtils.error("adlog init adParam: " + initAdParam.toString());
        positionId = initAdParam.getAdId();
        // 01.初始化SSA
        AdSsaInfoManager.getAdSsaInfoManager().init();
        // 02.初始化统计
        AdStatsManager.getInstance(mContext).init(initAdParam.getVvid(), initAdParam.getAdId(), "");
        AdOutStatsManager.getInstance().init(adViewEventHandler);
        //当前的广告内容
        BaseAdView adView = getAdViewByPosId(mContext, positionId);//广告内容
        // For a position id with no matching view this returns false, although the SSA and stats
        // setup above has already run.
        if (adView != null) {
            //默认隐藏
            commonAdViewController.setVisibility(View.GONE);

            this.outerAdModuleListener = outerAdModuleListener;

            // With useOuterPlayer false the view gets null instead of the controller. setAdData
            // succeeds only from IDLE, so a second init without reset returns false even though
            // the listener has already been replaced.
            IOutPlayerController tempOutPlayerController = useOuterPlayer ? outPlayerController : null;

            //XXX广告设置参数 进行XX回调
            return adView.setAdData(initAdParam, adViewEventHandler, tempOutPlayerController, outInfoProvider);
        }

        return false;
    }

    /**
     * Moves the view from INITED to REQUESTING; returns false when init has not created a view.
     */
    public boolean loadAd() {
        LogUtils.info("adlog: start to load ad");

        if (commonAdViewController == null) {
            return false;
        }
        //加载广告
        return commonAdViewController.loadAd();
    }

    /**
     * Succeeds from REQUESTED, ADFINISH or ADERROR.
     */
    public boolean prepare() {
        if (commonAdViewController == null) {
            return false;
        }

        return commonAdViewController.prepareAd();
    }

    /**
     * 判断当前广告类型是否正常
     *
     * @return 是否正常
     */
    public boolean isAvailable() {
        if (commonAdViewController == null) {
            return false;
        }

        //播放状态
        AdStatusEnums adStatus = commonAdViewController.getAdStatus();
        // Any status other than IDLE, STOP or ERROR counts as available, including PAUSE and the
        // request and prepare stages.
        return !(adStatus == AdStatusEnums.IDLE || adStatus == AdStatusEnums.STOP
                || adStatus == AdStatusEnums.ERROR);
    }

    public boolean isNotReady() {
        if (commonAdViewController == null) {
            // Unlike isAdFinish, a missing view gives false here.
            return false;
        }

        //播放状态
        AdStatusEnums adStatus = commonAdViewController.getAdStatus();

        // Relies on the numeric order of getWhat: any status ordered before PREPAREING counts as
        // not ready, and so do STOP and ERROR.
        return (adStatus.getWhat() < AdStatusEnums.PREPAREING.getWhat())
                || adStatus == AdStatusEnums.STOP || adStatus == AdStatusEnums.ERROR;
    }

    /**
     * 是否广告已经播完或者呗停止了
     *
     * @return 是否播完
     */
    public boolean isAdFinish() {
        // With no view there is nothing left to play, so it counts as finished.
        if (commonAdViewController == null) {
            return true;
        }

        AdStatusEnums adStatus = commonAdViewController.getAdStatus();
        return (adStatus == AdStatusEnums.STOP || adStatus == AdStatusEnums.ERROR);
    }

    //重新恢复播放
    public boolean resume() {
        if (commonAdViewController == null) {
            return false;
        }

        // See BaseAdView.resume for the states where only the target is recorded.
        return commonAdViewController.resume(false);
    }

    //广告暂停
    public boolean pause() {
        if (commonAdViewController == null) {
            return false;
        }
        return commonAdViewController.pause();
    }

    //正式停掉XXX广告
    public boolean stop(int errorType) {
        LogUtils.info("adlog: stop ad");
        if (commonAdViewController == null) {
            return false;
        }
        //执行XXX具体的停止逻辑
        if (commonAdViewController.stopAd(errorType)) {
            // Only hides the view and tells SSA of the stop; unlike skipAd, the listener gets no
            // onStop.
            hideAdWrapper();
            return true;
        }

        return false;
    }

    public void stopAndRemove(int errorType) {
        LogUtils.info("adlog: stop ad");
        if (commonAdViewController == null) {
            return;
        }

        //停止广告并移除内部View
        if (commonAdViewController.stopAd(errorType)) {
            // The listener hears onStop, then the child views are removed and the controller
            // dropped, so the next init builds a fresh view. The view's visibility is left
            // unchanged.
            if (outerAdModuleListener != null) {
                outerAdModuleListener.onStop();
            }
            commonAdViewController.removeAllViews();
            commonAdViewController = null;
            // SSA data is destroyed here, whereas hideAdWrapper only reports a stop.
            AdSsaInfoManager.getAdSsaInfoManager().destroy();
        }
    }

    public boolean skipAd() {
        LogUtils.info("adlog: skip ad");

        if (commonAdViewController == null) {
            return false;
        }

        //跳过广告
        if (commonAdViewController.stopAd(AdErrorEnum.SKIP_AD.val())) {
            // The stop uses the SKIP_AD code, then the view is hidden and the listener notified.
            hideAdWrapper();
            if (outerAdModuleListener != null) {
                outerAdModuleListener.onStop();
            }
            return true;
        }

        return false;
    }

    private void hideAdWrapper() {
        // Callers must make sure the controller is non-null first.
        commonAdViewController.setVisibility(View.GONE);
        AdSsaInfoManager.getAdSsaInfoManager().onAdStop();
    }

    public void changeScreenType(int screenType) {
        if (commonAdViewController == null) {
            return;
        }
        //XXX设置成全屏或者小屏
        commonAdViewController.changeScreenType(screenType);
    }

    //重置了XXX广告类型
    public boolean reset() {
        LogUtils.info("adlog: reset ad module");
        if (commonAdViewController == null) {
            return false;
        }

        // Succeeds only from STOP or ERROR. The listener is dropped, so later handler messages
        // reach no one.
        if (commonAdViewController.reset()) {
            outerAdModuleListener = null;
            hideAdWrapper();
            return true;
        }
        return false;
    }

    public boolean resetAndNotHide() {
        LogUtils.info("adlog: reset ad module");
        if (commonAdViewController == null) {
            return false;
        }

        // Same as reset, but the view stays visible and SSA is not told of a stop.
        if (commonAdViewController.reset()) {
            outerAdModuleListener = null;
            return true;
        }
        return false;
    }

    private static class AdViewEventHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the wrapper alive; messages that arrive after
         * it is collected are ignored.
         */
        private WeakReference<CommonAdWrapper> commonAdWraperWeakReference = null;

        public AdViewEventHandler(CommonAdWrapper commonAdViewWrapper) {
            commonAdWraperWeakReference = new WeakReference<CommonAdWrapper>(commonAdViewWrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (commonAdWraperWeakReference == null || commonAdWraperWeakReference.get() == null) {
                return;
            }

            CommonAdWrapper commonAdViewWrapper = commonAdWraperWeakReference.get();
            switch (msg.what) {
                // Message 4 carries an AdInfo: the view is made visible and the listener is asked
                // to show it.
                case 4:
                    //广告播放开始
                    AdInfo adInfo = (AdInfo) msg.obj;
                    if (commonAdViewWrapper.commonAdViewController == null) {
                        break;
                    }
                    LogUtils.error("adlog debug show ad:" + "visible: " + commonAdViewWrapper
                            .commonAdViewController.getVisibility());
                    commonAdViewWrapper.commonAdViewController.setVisibility(View.VISIBLE);
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onShowAdView(adInfo);
                        LogUtils.error("adlog debug show ad: " + adInfo.getTotalTime());
                    }
                    break;

                // Message 6 hides the view and reports onStop.
                case 6:
                    //整个播放完成
                    if (commonAdViewWrapper.commonAdViewController != null) {
                        commonAdViewWrapper.hideAdWrapper();
                    }
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onStop();
                    }
                    LogUtils.error("adlog debug stop ad");
                    break;

                // Message 13 carries a ClickMsg that is passed to onClickAd.
                case 13:
                    //广告点击了
                    ClickMsg clickMsg = (ClickMsg) msg.obj;
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onClickAd(clickMsg);
                    }
                    LogUtils.error("adlog debug onClickAd: " + clickMsg.getUrl());
                    break;

                // Message 9 stops with the SKIP_AD code, and onStop is sent whether or not that
                // stop succeeded.
                case 9:
                    commonAdViewWrapper.stop(AdErrorEnum.SKIP_AD.val());
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onStop();
                    }
                    LogUtils.error("adlog debug skip ad");
                    break;
                case 10:
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onAdPlayerStart();
                    }
                    LogUtils.error("adlog debug onAdPlayerStart");
                    break;
                case 12:
                    // Message 12 may carry a Boolean. If obj is null or of another type,
                    // isCreative stays false; for example obj = Boolean.TRUE gives true.
                    boolean isCreative = false;
                    if (msg.obj != null) {
                        try {
                            isCreative = (Boolean) msg.obj;
                        } catch (Exception e) {
                            LogUtils.error("adlog debug isCreative Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onAdPlayerPrepared(isCreative);
                    }
                    LogUtils.error("adlog debug onAdPlayerPrepared");
                    break;
                case 11:
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        // An arg1 of 1 maps to true, and any other value maps to false.
                        commonAdViewWrapper.outerAdModuleListener.preCountDown(msg.arg1 == 1);
                    }
                    LogUtils.error("adlog debug preCountDown: " + (msg.arg1 == 1));
                    break;
                case 16:
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onAdPrepared();
                    }
                    LogUtils.error("adlog debug onAdPrepared: ");
                    break;
                // Messages 14 and 15 carry AdCountDownData for onCountDown and onPreCountDown.
                case 14:
                    AdCountDownData adCountDownData = (AdCountDownData) msg.obj;
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onCountDown((AdCountDownData) msg.obj);
                    }
                    LogUtils.info("adlog debug onCountDown: " + adCountDownData.getLeftTime());
                    break;
                case 15:
                    adCountDownData = (AdCountDownData) msg.obj;
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onPreCountDown((AdCountDownData) msg.obj);
                    }
                    LogUtils.info("adlog debug onPreCountDown: " + adCountDownData.getLeftTime());
                    break;
                // Messages 17, 18 and 19 go to the listener unchanged, with 19 passing its
                // AdStatsEvent.
                case 17:
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onLastAdWillEnd();
                    }
                    LogUtils.error("adlog debug onLastAdWillEnd: ");
                    break;
                case 18:
                    LogUtils.error("adlog debug onAdApiPreLoadComplete: ");
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onAdApiPreLoadComplete();
                    }
                    break;
                case 19:
                    LogUtils.error("adlog debug onStatsEvent: ");
                    final AdStatsEvent adStatsEvent = (AdStatsEvent) msg.obj;
                    if (commonAdViewWrapper.outerAdModuleListener != null) {
                        commonAdViewWrapper.outerAdModuleListener.onStatsEvent(adStatsEvent);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * 根据广告位ID获取对应的广告类型
     */
    private BaseAdView getAdViewByPosId(Context context, String posId) {
        // A view is built only when none exists, and after that the existing one is returned even
        // if posId differs. Each of the four listed ids picks one view subclass, and any other id
        // leaves the field null.
        if (commonAdViewController == null) {
            if ("300001".equals(posId)) {
                commonAdViewController = new PreRollVastAdView(context);
            } else if ("300002".equals(posId)) {
                commonAdViewController = new EndRollVastAdView(context);
            } else if ("300003".equals(posId)) {
                commonAdViewController = new PauseVastAdView(context);
            } else if ("300008".equals(posId)) {
                commonAdViewController = new MiddleRollVastAdView(context);
            }
        }
        return commonAdViewController;
    }

    /**
     * 为了区分两个暂停动作
     */
    public boolean isAdPaused() {
        // True only when the status is PAUSE, not when a pause was merely recorded as the target
        // before playback.
        return commonAdViewController != null && commonAdViewController.getAdStatus() == AdStatusEnums.PAUSE;
    }

    /**
     * 获取SSA的相关数据
     */
    public AdSsaInfo getSsaInfo() {
        // Comes from the shared SSA manager, not from this wrapper's view.
        return AdSsaInfoManager.getAdSsaInfoManager().getAdSsaInfo();
    }

    /**
     * 对外提供广告View
     */
    public ViewGroup getAdView() {
        // Null before init and after stopAndRemove.
        return commonAdViewController;
    }

    /**
     * 广告可用时通知广告View处理下一层点击事件的分发，始终返回false
     */
    public boolean needDispatchNextClickEvent(boolean isAdEventPrepared, int screenType) {

        if (commonAdViewController != null) {
            //需要XXX来处理
            if (isAvailable()) {
                // The view's own return value is discarded, and nothing is forwarded while the ad
                // is not available.
                commonAdViewController.needDispatchNextClickEvent(isAdEventPrepared, screenType);
            }
        }
        return false;
    }

    //准备好了，开始监控广告
    public boolean continueAd() {
        // Only preload ads reach prepareFirstMaterial here. Example: after loadAd, calling
        // continueAd twice gives false, then true. A non-preload ad gets false here.
        if (commonAdViewController != null && commonAdViewController.isPreLoad) {
            return commonAdViewController.prepareFirstMaterial();
        }
        return false;
    }

    public void preCountDown() {
        // Only the middle-roll view takes the pre-countdown; for other views this call does
        // nothing.
        if (commonAdViewController instanceof MiddleRollVastAdView) {
            ((MiddleRollVastAdView) commonAdViewController).preCountDown();
        }

    }


}
