/*
 * Drives mid-roll ads from the playback position. start only records the parameters and begins an
 * asynchronous policy fetch; the host must then call trigger with the current position. On the
 * main thread, trigger checks the policy and, at fixed offsets before a play time, loads, shows
 * the pre-countdown for, or plays the ad through one CommonAdWrapper. After a load, a 100 ms timer
 * waits about five seconds for the ad player to be prepared and otherwise stops the ad. Events
 * from the wrapper pass through midRollAdModuleListener, which forwards them to the host and keeps
 * inPreCountDown and the timer in step.
 */
package com.mivaro.oneplayer.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.AdService;
import com.mivaro.oneplayer.ad.common.clickrule.ClickMsg;
import com.mivaro.oneplayer.ad.common.countdown.AdCountDownData;
import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.layout.CommonAdWrapper;
import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于描述中插广告桥接
 */
public class MidAdBridgeImpl implements IMidAdBridge {

    private Context context;
    private AdParam adParam;
    private CommonAdWrapper midRollWrapper;
    /**
     * Null until PolicyLoadTask finishes; until then checkPolicy always returns -1, so trigger
     * does nothing.
     */
    private VastMidRollAdPolicy midRollAdPolicy;
    private IOutPlayerController outPlayerController;
    private IOutInfoProvider outInfoProvider;
    /**
     * Timer period in milliseconds, and also the amount added to the task's passTime on each tick.
     */
    private static final int PRE_TIME = 100;
    /**
     * Set from adParam.getFinalId() in start; checkParam refuses to act while it is empty.
     */
    private String vid;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built this
     * object. trigger and the timeout both run their work through it.
     */
    private Handler mainHandler = new Handler();
    private IOutAction outerAdModuleListener;
    private Timer loadTimer;
    private LoadTimerTask loadTimerTask;
    /**
     * Set by the host after a user seek. It lets a play time that has already played load again,
     * and checkPolicy clears it once it starts a load.
     */
    private boolean seekByUser;
    private boolean inPreCountDown;
    private static final int LOAD_AD = 0;
    private static final int PRE_COUNT_DOWN = 1;
    private static final int PLAY_AD = 2;

    /**
     * 中插事件回调
     */
    protected final IOutAction midRollAdModuleListener = new IOutAction.SimpleOutAction() {
        // This listener is the one handed to the wrapper in trigger. Every callback here is
        // forwarded to the host listener when one is set; some also update inPreCountDown or stop
        // the load timer.
        @Override
        public void onAdPolicy(int preLoadAdSec, VastMidRollAdPolicy policy) {
            super.onAdPolicy(preLoadAdSec, policy);
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onAdPolicy(preLoadAdSec, policy);
            }
        }

        @Override
        public void onShowAdView(AdInfo info) {
            super.onShowAdView(info);
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onShowAdView(info);
            }
        }

        @Override
        public void onError() {
            super.onError();
            inPreCountDown = false;
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onError();
            }
            stopTimer();
        }

        @Override
        public void onStop() {
            super.onStop();
            inPreCountDown = false;
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onStop();
            }
            stopTimer();
        }

        @Override
        public void onAdPlayerPrepared(boolean pre) {
            super.onAdPlayerPrepared(pre);
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onAdPlayerPrepared(pre);
            }
            // The ad player is ready, so the five-second load deadline no longer applies.
            stopTimer();
        }

        @Override
        public void onClickAd(ClickMsg clickMsg) {
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onClickAd(clickMsg);
            }
        }

        @Override
        public void onPreCountDown(AdCountDownData data) {
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onPreCountDown(data);
            }
        }

        @Override
        public void onCountDown(AdCountDownData data) {
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onCountDown(data);
            }
        }

        @Override
        public void preCountDown(boolean show) {
            super.preCountDown(show);
            if (null != outerAdModuleListener) {
                outerAdModuleListener.preCountDown(show);
            }
            // Set after forwarding; cleared again by player start, error, stop, stop() and
            // destroy().
            inPreCountDown = true;
        }

        @Override
        public void onAdPlayerStart() {
            super.onAdPlayerStart();
            if (null != outerAdModuleListener) {
                outerAdModuleListener.onAdPlayerStart();
            }
            inPreCountDown = false;
        }
    };

    private void pauseTimer() {
        if (null != loadTimerTask) {
            // Only raises the flag, so the task stays scheduled but returns early and passTime
            // stops growing. Paused time therefore does not count toward the five-second limit.
            loadTimerTask.isStop = true;
        }
    }

    private void resumeTimer() {
        if (null != loadTimerTask) {
            loadTimerTask.isStop = false;
        }
    }

    private void stopTimer() {
        LogUtils.info("adlog midRoll midRoll stopTimer");
        if (null != loadTimerTask) {
            loadTimerTask.isStop = true;
            // Both the task and the Timer thread are cancelled and dropped, so the next startTimer
            // builds a new Timer.
            loadTimerTask.cancel();
            loadTimerTask = null;
        }
        if(null != loadTimer) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }

    /**
     * Any earlier task is cancelled and replaced by a fresh one with passTime 0, run with no delay
     * and then every PRE_TIME ms on the same Timer.
     */
    private void startTimer() {
        LogUtils.info("adlog midRoll startTimer");
        if (loadTimer == null) {
            loadTimer = new Timer();
        }
        if (loadTimerTask != null) {
            loadTimerTask.cancel();
        }
        loadTimerTask = new LoadTimerTask(new WeakReference<MidAdBridgeImpl>(this));
        loadTimerTask.isStop = false;
        loadTimerTask.passTime = 0;
        loadTimer.schedule(loadTimerTask, 0L, PRE_TIME);
    }

    private static class LoadTimerTask extends TimerTask {

        /**
         * Read and written from both the main thread and the Timer thread without synchronisation.
         */
        public boolean isStop;
        public int passTime;
        private WeakReference<MidAdBridgeImpl> trigger;

        public LoadTimerTask(WeakReference<MidAdBridgeImpl> trigger) {
            this.trigger = trigger;
        }

        @Override
        public void run() {
            if (isStop) {
                return;
            } else {
                try {
                    // passTime grows by 100 per unpaused tick, so it reaches 5000 on the 51st
                    // tick, about five seconds after the load began.
                    if (passTime >= 5000) {
                        // The check and stop are posted to the main thread, where the wrapper is
                        // used elsewhere.
                        trigger.get().mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.info("adlog midRoll 没拿到广告加载成功状态，5s停掉广告");
                                // The ad is stopped only if the API still has not reported it
                                // prepared; stopTimer runs either way and ends the ticks.
                                if (trigger.get().isAdNotReady()) {
                                    // 没拿到广告加载成功状态，提前五秒停掉广告
                                    trigger.get().midRollWrapper.stop(AdErrorEnum.MID_AD_PRE_COUNT_DOWN_BLOCK.val());
                                }
                                trigger.get().stopTimer();
                            }
                        });
                    }
                } catch (Exception ex) {
                    LogUtils.error("adlog midRoll LoadTimerTask error");
                }
                passTime += PRE_TIME;
            }
        }
    }
    
    /**
     * 没拿到APi prepared
     * @return
     */
    public boolean isAdNotReady() {
        // Returns false when there is no wrapper, so the timeout then stops nothing.
        if (null != midRollWrapper) {
            return midRollWrapper.isNotReady();
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        if (null != midRollWrapper) {
            return midRollWrapper.isAvailable();
        }
        return false;
    }

    @Override
    public boolean isAdFinish() {
        // Returns false when there is no wrapper, while the pre-roll bridge returns true.
        if (null != midRollWrapper) {
            return midRollWrapper.isAdFinish();
        }
        return false;
    }

    @Override
    public ViewGroup getAdView() {
        if (midRollWrapper == null) {
            return null;
        }
        return midRollWrapper.getAdView();
    }

    @Override
    public AdSsaInfo getAdSsaInfo() {
        return midRollWrapper.getSsaInfo();
    }

    @Override
    public boolean needDispatchNextClickEvent(boolean isPreAd, int clickY) {
        if (midRollWrapper == null) {
            return false;
        }
        return midRollWrapper.needDispatchNextClickEvent(isPreAd, clickY);
    }

    @Override
    public boolean continueAd() {
        if (midRollWrapper == null) {
            return false;
        }
        return midRollWrapper.continueAd();
    }

    @Override
    public boolean isAdPaused() {
        if (midRollWrapper == null) {
            return false;
        }
        return midRollWrapper.isAdPaused();
    }

    @Override
    public boolean isInPreCountDown() {
        return inPreCountDown;
    }

    /**
     * Empty: mid-roll preparation happens in trigger when the play time arrives.
     */
    @Override
    public void prepare() {

    }

    /**
     * Fetches the mid-roll policy off the main thread through AdService, using the bridge's own
     * context and adParam rather than the execute argument. The weak reference means a bridge that
     * has been collected simply gets no result.
     */
    private static class PolicyLoadTask extends AsyncTask<AdParam, Void, VastMidRollAdPolicy> {

        WeakReference<MidAdBridgeImpl> trigger;

        public PolicyLoadTask(WeakReference<MidAdBridgeImpl> trigger) {
            this.trigger = trigger;
        }

        @Override
        protected VastMidRollAdPolicy doInBackground(AdParam... items) {
            if (trigger != null && null != trigger.get()) {
                return AdService.get(trigger.get().context).getMidRollPolicy(trigger.get().adParam);
            }
            return null;
        }

        @Override
        protected void onPostExecute(VastMidRollAdPolicy vastMidRollAdPolicy) {
            super.onPostExecute(vastMidRollAdPolicy);
            // Runs on the main thread. A null policy leaves any earlier policy in place.
            if (null != vastMidRollAdPolicy && trigger != null && null != trigger.get()) {
                trigger.get().midRollAdPolicy = vastMidRollAdPolicy;
                if (null != trigger.get().midRollAdModuleListener) {
                    // 中插策略是异步获取的
                    trigger.get().midRollAdModuleListener
                            .onAdPolicy(10000, vastMidRollAdPolicy);
                }
                LogUtils.info("adlog midRoll policy count: " + trigger.get().midRollAdPolicy.getCount());
            }
        }
    }

    private void loadAdPolicy() {
        PolicyLoadTask midRollPolicyLoader = new PolicyLoadTask(
                new WeakReference<MidAdBridgeImpl>(this));
        midRollPolicyLoader.execute(adParam);
    }

    /**
     * No ad is loaded here. The wrapper is stopped with VAST_REQ_IGNORE and the policy fetch
     * begins; loading waits for trigger to reach a play time. adParam must not be null, because
     * getFinalId is called on it.
     */
    @Override
    public void start(Context context, AdParam adParam, IOutAction outerAdModuleListener,
            IOutPlayerController outPlayerController, IOutInfoProvider outInfoProvider) {
        this.context = context;
        if (null == midRollWrapper) {
            midRollWrapper = new CommonAdWrapper(context);
        }
        this.adParam = adParam;
        this.vid = adParam.getFinalId();
        this.outerAdModuleListener = outerAdModuleListener;
        this.outPlayerController = outPlayerController;
        this.outInfoProvider = outInfoProvider;
        midRollWrapper.stop(AdErrorEnum.VAST_REQ_IGNORE.val());
        loadAdPolicy();
        LogUtils.info("adlog midRoll adParam: " + adParam);
    }

    @Override
    public void pause() {
        pauseTimer();
        // pause and resume use the wrapper without a null check, so they need start to have run
        // first.
        midRollWrapper.pause();
    }

    @Override
    public void resume() {
        resumeTimer();
        midRollWrapper.resume();
    }

    @Override
    public void stop(int stopReason) {
        LogUtils.info("adlog midRoll stop: ");
        stopTimer();
        // The wrapper is stopped, and the flags cleared, only when it reports being available; the
        // timer is stopped in every case.
        if (null != midRollWrapper && midRollWrapper.isAvailable()) {
            midRollWrapper.stop(stopReason);
            seekByUser = false;
            inPreCountDown = false;
        }
    }

    @Override
    public void destroy(int stopReason) {
        LogUtils.info("adlog midRoll destroy: ");
        stopTimer();

        if (null != midRollWrapper) {
            midRollWrapper.stop(stopReason);
            seekByUser = false;
            inPreCountDown = false;
            midRollWrapper.stopAndRemove(stopReason);
        }
    }

    @Override
    public void skipAd() {
        // Skipping uses the same path as stop, with the SKIP_AD reason.
        stop(AdErrorEnum.SKIP_AD.val());
    }

    @Override
    public void changeScreenType(int screenType) {
        if (null != midRollWrapper) {
            midRollWrapper.changeScreenType(screenType);
        }
    }

    /**
     * Triggers a task of backend loading ads
     * 
     * 触发器主要检查时间和 播放策略，进行动作分发
     * 
     * @param currentPos
     */
    @Override
    public void trigger(final int currentPos) {
        // Posted so that the policy check and all wrapper calls run on the handler's thread,
        // whatever thread reports the position.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkParam()) {
                    LogUtils.error("adlog midRoll param error");
                    return;
                }

                int code = checkPolicy(currentPos);
                switch (code) {
                    case LOAD_AD:
                        // Each load resets and re-initialises the wrapper with the mid-roll
                        // listener, using the mrindex and showCountDown that checkPolicy has just
                        // written into adParam. The five-second timeout then starts.
                        midRollWrapper.reset();
                        midRollWrapper.init(adParam, midRollAdModuleListener, outPlayerController,
                                outInfoProvider);
                        midRollWrapper.loadAd();
                        startTimer();
                        break;
                    case PRE_COUNT_DOWN:
                        midRollWrapper.preCountDown();
                        break;
                    case PLAY_AD:
                        midRollWrapper.prepare();
                        break;
                }
            }
        });
    }

    private boolean checkParam() {
        return ((null != midRollWrapper && !TextUtils.isEmpty(vid) && null != adParam));
    }

    /**
     * @param currentPos
     * @return action code, -1 if nothing is to be done
     */
    private int checkPolicy(int currentPos) {
        // A missing info provider counts as mid-roll being enabled.
        boolean midAdEnable = outInfoProvider == null ? true : outInfoProvider.midAdEnable();
        if (!midAdEnable){
            return -1;
        }
        if ( midRollAdPolicy != null && midRollAdPolicy.getCount() != 0 ) {
            ArrayList<VastMidRollAdPolicy.PlayTime> times = midRollAdPolicy.getPlayTimes();
            VastMidRollAdPolicy.PlayTime result = null;
            // Picks the earliest play time at or after currentPos that has not played or may
            // replay. With times 30 and 60 and currentPos 20, 30 is chosen; once 30 is marked
            // played without replay, 60 is chosen at position 31. With equal times, the later
            // entry wins because of the >= test.
            for (int i = 0; i < midRollAdPolicy.getCount(); i++) {
                // A null list with a non-zero count ends the check with no action.
                if (times == null) {
                    return -1;
                }
                VastMidRollAdPolicy.PlayTime playTime = times.get(i);
                if (null == playTime) {
                    continue;
                }
                if (result == null || result.getTime() >= playTime.getTime()) {
                    if (playTime.getTime() >= currentPos && (!playTime.isHasPlayed() || playTime.isReplay())) {
                        result = playTime;
                    }
                }
            }
            // The action depends on the exact gap: 10 loads, 5 shows the pre-countdown and 0
            // plays. For example, a time of 30 loads at 20, counts down at 25 and plays at 30; any
            // other gap does nothing.
            if (result != null && result.getTime() - currentPos == 10) {
                LogUtils.info("adlog midRoll: hasplayed---seekToByUser： " + result.isHasPlayed()
                        + seekByUser);
                // A replayable time that has already played loads again only after a user seek,
                // and never while the wrapper is already available.
                if (result.isHasPlayed() && !seekByUser) {
                    return -1;
                }
                if (midRollWrapper.isAvailable()) {
                    return -1;
                }
                LogUtils.info("adlog midRoll: currentPos---nearestTime： " + currentPos);

                adParam.mrindex = result.getIndex();
                adParam.showCountDown = result.isCountDownFlag();
                // The seek flag is used up by one load.
                seekByUser = false;
                return LOAD_AD;
            }else if(result != null && result.getTime() - currentPos == 5){
                LogUtils.info("adlog midRoll: currentPos---nearestTime： " + currentPos);
                return PRE_COUNT_DOWN;
            }else if (null != result && result.getTime() == currentPos) {
                // 这里在范围区间可能会连续调用
                result.setHasPlayed(true);
                // The time has just been marked played, so later passes skip it unless it is
                // replayable, and a repeat call at the same position chooses another entry.
                LogUtils.info("adlog midRoll: currentPos---nearestTime： " + currentPos);
                return PLAY_AD;
            }else if (null != result && currentPos > result.getTime()) {
                // 中插顺序加载
                if(seekByUser){
                    seekByUser = false;
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * 用户拖动影响中插播放，已经播放过的中插也需要播放
     * @param isUser
     */
    @Override
    public void setSeekByUser(boolean isUser) {
        // Reset to false when checkPolicy starts a load and by stop and destroy.
        this.seekByUser = isUser;
    }

    /**
     * Compares with the vid stored by start, so start must have run before this is called.
     */
    public boolean sameVideo(String vid) {
        return this.vid.equals(vid);
    }
}
