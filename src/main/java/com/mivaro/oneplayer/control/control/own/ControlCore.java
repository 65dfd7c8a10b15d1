/*
 * Holds the shared state of one player session: the weak container reference, play info, ad
 * controls and their players, listener lists, carrier and flow helpers, and per-video stop
 * positions. The constructor fills the listener lists from ControlParam, then adds the live-delay
 * stat and, unless stats are off, the statistics helper's listeners to the same lists, so code
 * that walks a list reaches all of them. A handler on the constructing thread's looper runs a
 * one-second repeating tick for skip handling in non-live play, plus three one-shot timeouts
 * (prepare, first key frame, stuck). Callers arm and cancel these timers around playback, and
 * reset clears per-play data but keeps listeners and ad controls.
 */
package com.mivaro.oneplayer.control.control.own;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.carrier.CarrierManager;
import com.mivaro.oneplayer.carrier.ICarrierCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.snstatistics.StatsCallback;
import com.mivaro.oneplayer.commonutils.snstatistics.imp.SNStatsBaseHelper;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IMidAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IPreAdControl;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierNetChangeReceiver;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.control.control.own.utils.LiveDelayTimeStat;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CoreImp中的变量，控制等
 */

public class ControlCore {
    /**
     * Created lazily by registNetChangeReceiver and kept after unregistering, so a later register
     * call reuses the same object.
     */
    private CarrierNetChangeReceiver mCarrierNetChangeReceiver;

    //是否保留最后一帧
    private boolean mKeepLastFrame = true;
    /**
     * Only stored and returned here, through setSsaBeanInfo and getSnStatsInfoBean.
     */
    private SNStatsInfoBean mSnStatsInfoBean;
    /**
     * Stays null when ControlParam.isNoStats() is true, because only stats() assigns it.
     */
    private SNStatsBaseHelper snStatsBaseHelper;

    /**
     * Set from outside; isPlaying and isAdPlaying decide ad state from each control's
     * isAvailable().
     */
    private IPreAdControl mPreAdControl;
    private IAdControl mEndAdControl;
    private IMidAdControl mMidAdControl;
    private IAdControl mPauseAdControl;

    //暂停广告参数
    private com.mivaro.oneplayer.ad.common.AdParam mPauseAdParam;

    /**
     * Ad player controllers are only stored and handed back here; nothing in this class drives
     * them.
     */
    private AbsBasePlayerController mPreAdPlayerControl;
    private AbsBasePlayerController mEndAdPlayerControl;
    private AbsBasePlayerController mMidAdPlayerControl;

    /**
     * Supplies the video id (sid before vid) that keys stop positions, and the live flag the TIMER
     * tick checks.
     */
    private PlayInfo mPlayInfo;
    /**
     * Takes precedence over mPlayInfo in isLive and getDuration when it is set.
     */
    private BoxPlayInfo mBoxPlayInfo;
    private IAppInfoProvider mAppInfoProvider;
    private CarrierManager mCarrierManager;
    private PlayerManager mPlayerManager;

    /**
     * Weak, so this core does not keep the view tree alive; getContainer and getContext return
     * null once it is collected.
     */
    private WeakReference<ViewGroup> mContainerRef;//包装容器
    private ViewHelper.ContainerInfo mContainerInfo;

    /**
     * Recreated by getFlowManage if it is ever null.
     */
    private FlowManage mFlowManage;
    //截止位置放在map里面，key为sid或vid，value为时间位置
    private Map<String, Integer> mStopPosition;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructed this core.
     */
    private ControlHandler mControlHandler;
    /**
     * Set to null by reset, after which getCarrierCallBack returns null.
     */
    private ICarrierCallBack mCarrierCallBack;

    //播放器控制回调
    private List<IPlayerControlCallBack> mPlayerControlCallBacks;

    //广告的回调
    private List<com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack> mPreAdCallBacks;
    private List<com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack> mEndAdCallBacks;
    private List<com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack> mMidAdCallBacks;
    private List<com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack> mPauseAdCallBacks;

    //播放器回调
    private List<com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack> mPlayerCallBacks;
    /**
     * Also added to mPlayerCallBacks in the constructor, so it receives the same player events as
     * external listeners.
     */
    private final LiveDelayTimeStat mLiveDelayTimeStat;
    private PlayerConfig mPlayerConfig;

    /**
     * Period in milliseconds of the repeating TIMER message; also the first delay used by
     * startTimer.
     */
    public static final int INTERVAL = 1000;
    /**
     * Message ids for ControlHandler; each kind has its own value, so removeMessages and
     * hasMessages affect only that kind.
     */
    private static final int TIMER = 719; //播放过程中定时器
    private static final int START_TIME_OUT = 0xe1; //起播准备超时
    private static final int STATE_GOT_FIRST_KEY_FRAME_TIME_OUT = 0xe2; //首帧超时
    private static final int STUCK_TIME_OUT = 0xe3; //卡超时

    /**
     * Order matters: the lists and handler exist before callbacks are added, and stats() runs last
     * so its listeners follow the caller's callbacks and the live-delay stat. With stats enabled,
     * the container must be non-null because its context is read.
     */
    public ControlCore(final ControlParam controlParam) {
        mContainerRef = new WeakReference<>(controlParam.getContainer());
        mContainerInfo = new ViewHelper.ContainerInfo();
        mFlowManage = new FlowManage();
        // Synchronized wrappers, so add calls made from different threads do not corrupt the
        // lists.
        mPreAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
        mEndAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
        mMidAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
        mPauseAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
        mPlayerControlCallBacks = Collections.synchronizedList(new ArrayList<IPlayerControlCallBack>());
        mPlayerCallBacks = Collections.synchronizedList(new ArrayList<IPlayerCallBack>());
        mStopPosition = new HashMap<>();
        mControlHandler = new ControlHandler(this);
        // Null callbacks from ControlParam are skipped, so each list starts empty or holds just
        // the caller's callback.
        if (controlParam.getPreAdCallBack() != null) {
            mPreAdCallBacks.add(controlParam.getPreAdCallBack());
        }
        if (controlParam.getEndAdCallBack() != null) {
            mEndAdCallBacks.add(controlParam.getEndAdCallBack());
        }
        if (controlParam.getMidCallBack() != null) {
            mMidAdCallBacks.add(controlParam.getMidCallBack());
        }
        if (controlParam.getPauseCallBack() != null) {
            mPauseAdCallBacks.add(controlParam.getPauseCallBack());
        }
        if (controlParam.getPlayerCallBack() != null) {
            mPlayerCallBacks.add(controlParam.getPlayerCallBack());
        }
        // Reads controlParam.getCarrierCallBack() at each event rather than at construction. When
        // present, the event goes to it and then to every player callback in one UI-thread
        // runnable; with no outer callback, player callbacks are not told either.
        mCarrierCallBack = new ICarrierCallBack() {
            @Override
            public void onStatusChanged(final ConfirmStatus status) {
                //状态回调，在主线程回调出去
                if (controlParam.getCarrierCallBack() != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            controlParam.getCarrierCallBack().onStatusChanged(status);
                            if (mPlayerCallBacks == null) {
                                return;
                            }
                            for (IPlayerCallBack callBack : mPlayerCallBacks) {
                                if (callBack != null) {
                                    callBack.onCarrierStatusChanged(status);
                                }
                            }
                        }
                    });
                }
            }
        };
        mAppInfoProvider = controlParam.getOuterInfoProvider();
        mCarrierManager = new CarrierManager();

        // PlayerManager shares the same weak container reference and gets this core for access to
        // shared state.
        mPlayerManager = new PlayerManager(mContainerRef, this);
        mLiveDelayTimeStat = new LiveDelayTimeStat();
        //添加延迟时间统计回调
        mPlayerCallBacks.add(mLiveDelayTimeStat);
        //播放器配置
        mPlayerConfig = controlParam.getPlayerConfig();
        // Skipped entirely when stats are off, leaving snStatsBaseHelper null and the lists
        // without statistics listeners.
        if (!controlParam.isNoStats()) {
            this.stats(controlParam.getContainer().getContext(), controlParam.isNeedSendStat());
        }
    }

    /**
     * Registers the helper's adapters on the player, player-control, pre-ad, mid-ad and end-ad
     * lists; the pause-ad list gets none.
     */
    private void stats(Context context, boolean isNeedSendStat) {
        snStatsBaseHelper = new SNStatsBaseHelper(context, isNeedSendStat);
        mPlayerCallBacks.add(snStatsBaseHelper.getPlayerCallBack());
        mPlayerControlCallBacks.add(snStatsBaseHelper.getPlayerControlCallBack());
        mPreAdCallBacks.add(snStatsBaseHelper.getPreAdCallBack());
        mMidAdCallBacks.add(snStatsBaseHelper.getSNStatsMidAdImp());
        mEndAdCallBacks.add(snStatsBaseHelper.getSNStatsEndAdImp());
        // Statistics produced by the helper come back through MyStatsCallback and fan out to the
        // player callbacks.
        snStatsBaseHelper.setStatsCallback(new MyStatsCallback(this));
    }

    /**
     * Holds the core weakly so the statistics helper's reference to this callback does not keep
     * the core alive.
     */
    private static final class MyStatsCallback implements StatsCallback {
        private WeakReference<ControlCore> controlCoreRef;

        MyStatsCallback(ControlCore controlCore) {
            controlCoreRef = new WeakReference<>(controlCore);
        }

        @Override
        public void onStatisticInfo(Map<String, String> params, Map<String, String> ext, int type) {
            if (controlCoreRef == null || controlCoreRef.get() == null) {
                return;
            }
            // Once the core is collected, statistics are dropped silently at the check above.
            List<IPlayerCallBack> callBacks = controlCoreRef.get().mPlayerCallBacks;
            if (callBacks == null) {
                return;
            }
            for (IPlayerCallBack callBack: callBacks) {
                if (callBack != null) {
                    callBack.onStatisticInfo(params, ext, type);
                }
            }
        }
    }

    public SNStatsBaseHelper getSnStatsBaseHelper() {
        return snStatsBaseHelper;
    }

    /**
     * The hasMessages check stops a second chain from starting; without it each call would add
     * ticks and raise the rate. Each tick re-posts itself, so one call keeps it going until
     * cancelTimer.
     */
    public void startTimer() {
        if (!mControlHandler.hasMessages(TIMER)) {
            mControlHandler.sendEmptyMessageDelayed(TIMER, INTERVAL);
        }
    }

    /**
     * Removes any pending prepare timeout first, so only one is ever queued. A null config or a
     * timeout of -1 disables it; for example 10000 fires START_TIME_OUT after 10 seconds unless
     * removed.
     */
    public void sendStartTimeoutMsgDelay() {
        removeStartTimeoutMsg();
        //设置视频准备超时时间
        long playerPrepareTimeoutDelay = (getPlayerConfig() == null ? -1 : getPlayerConfig().getPlayerPrepareTimeout());
        if (playerPrepareTimeoutDelay != -1 && mControlHandler != null) {
            mControlHandler.sendEmptyMessageDelayed(START_TIME_OUT, playerPrepareTimeoutDelay);
        }
    }

    public void removeStartTimeoutMsg() {
        if (mControlHandler != null) {
            mControlHandler.removeMessages(START_TIME_OUT);
        }
    }

    /**
     * Removing the queued tick ends the chain, since each TIMER handling posts only the next one.
     */
    public void cancelTimer() {
        mControlHandler.removeMessages(TIMER);
    }

    public IAppInfoProvider getAppInfoProvider() {
        return mAppInfoProvider;
    }

    public ICarrierCallBack getCarrierCallBack() {
        return mCarrierCallBack;
    }

    public LiveDelayTimeStat getLiveDelayTimeStat() {
        return mLiveDelayTimeStat;
    }

    /**
     * Returns null when the container reference is empty or already collected.
     */
    public Context getContext() {
        if (mContainerRef == null || mContainerRef.get() == null) {
            return null;
        }
        return mContainerRef.get().getContext();
    }

    public List<IAdCallBack> getPreAdCallBacks() {
        return mPreAdCallBacks;
    }

    public List<IAdCallBack> getEndAdCallBacks() {
        return mEndAdCallBacks;
    }

    public List<IAdCallBack> getMidAdCallBacks() {
        return mMidAdCallBacks;
    }

    public List<IAdCallBack> getPauseAdCallBacks() {
        return mPauseAdCallBacks;
    }

    public List<IPlayerControlCallBack> getPlayerControlCallBacks() {
        return mPlayerControlCallBacks;
    }

    public List<IPlayerCallBack> getPlayerCallBacks() {
        return mPlayerCallBacks;
    }

    public AdParam getPauseAdParam() {
        return mPauseAdParam;
    }

    public ViewGroup getContainer() {
        return mContainerRef != null ? mContainerRef.get() : null;
    }

    public PlayerManager getPlayerManager() {
        return mPlayerManager;
    }

    public IPreAdControl getPreAdControl() {
        return mPreAdControl;
    }

    public void setPreAdControl(IPreAdControl preAdControl) {
        this.mPreAdControl = preAdControl;
    }

    public IAdControl getEndAdControl() {
        return mEndAdControl;
    }

    public void setEndAdControl(IAdControl endAdControl) {
        this.mEndAdControl = endAdControl;
    }

    public IMidAdControl getMidAdControl() {
        return mMidAdControl;
    }

    public void setMidAdControl(IMidAdControl midAdControl) {
        this.mMidAdControl = midAdControl;
    }

    public IAdControl getPauseAdControl() {
        return mPauseAdControl;
    }

    public void setPauseAdControl(IAdControl pauseAdControl) {
        this.mPauseAdControl = pauseAdControl;
    }

    public void setPauseAdParam(AdParam pauseAdParam) {
        this.mPauseAdParam = pauseAdParam;
    }

    /**
     * Live streams report -1. A positive BoxPlayInfo duration is multiplied by 1000 (125 becomes
     * 125000); zero or negative falls back to PlayerManager, and 0 is returned without one.
     */
    public int getDuration() {
        if (isLive()) {
            return -1;
        }
        if (mBoxPlayInfo != null && mBoxPlayInfo.getDuration() > 0) {
            return mBoxPlayInfo.getDuration() * 1000;
        }
        return mPlayerManager != null ? mPlayerManager.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPlayerManager != null ? mPlayerManager.getCurrentPosition() : 0;
    }

    public ViewHelper.ContainerInfo getContainerInfo() {
        return mContainerInfo;
    }

    public PlayInfo getPlayInfo() {
        return mPlayInfo;
    }

    public void setPlayInfo(PlayInfo mPlayInfo) {
        this.mPlayInfo = mPlayInfo;
    }

    /**
     * Clears per-play data plus the carrier callback and app info provider. Listener lists, ad
     * controls, stop positions and queued handler messages stay, and registNetChangeReceiver
     * returns early until a provider is set again.
     */
    public void reset() {
        mLiveDelayTimeStat.reset();
        mPauseAdParam = null;
        mCarrierCallBack = null;
        mAppInfoProvider = null;
        mPlayInfo = null;
        mBoxPlayInfo = null;
    }

    /**
     * Any available pre, mid or end ad counts as playing; a pause ad does not. Otherwise it defers
     * to PlayerManager, which must be non-null.
     */
    public boolean isPlaying() {
        if (mPreAdControl != null && mPreAdControl.isAvailable()) {
            return true;
        }
        if (mMidAdControl != null && mMidAdControl.isAvailable()) {
            return true;
        }
        if (mEndAdControl != null && mEndAdControl.isAvailable()) {
            return true;
        }
        return mPlayerManager.isVideoPlaying();
    }

    //adType: 0全部，1前贴，2中插，3暂停，4后贴
    public boolean isAdPlaying(int adType) {
        // Type 0 checks all four ad controls; types 1 to 4 check one each, e.g. 3 checks only the
        // pause ad. Any other value returns false.
        if (adType == 0) {
            if (mPreAdControl != null && mPreAdControl.isAvailable()) {
                return true;
            }
            if (mMidAdControl != null && mMidAdControl.isAvailable()) {
                return true;
            }
            if (mEndAdControl != null && mEndAdControl.isAvailable()) {
                return true;
            }
            if (mPauseAdControl != null && mPauseAdControl.isAvailable()) {
                return true;
            }
        } else {
            switch (adType) {
                case 1:
                    if (mPreAdControl != null && mPreAdControl.isAvailable()) {
                        return true;
                    }
                    break;
                case 2:
                    if (mMidAdControl != null && mMidAdControl.isAvailable()) {
                        return true;
                    }
                    break;
                case 3:
                    if (mPauseAdControl != null && mPauseAdControl.isAvailable()) {
                        return true;
                    }
                    break;
                case 4:
                    if (mEndAdControl != null && mEndAdControl.isAvailable()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public CarrierManager getCarrierManager() {
        return mCarrierManager;
    }


    public BoxPlayInfo getBoxPlayInfo() {
        return mBoxPlayInfo;
    }

    public void setBoxPlayInfo(BoxPlayInfo mBoxPlayInfo) {
        this.mBoxPlayInfo = mBoxPlayInfo;
    }

    //回到UI线程
    public void runOnUIThread(final Runnable runnable) {
        // A null runnable is ignored.
        if (runnable == null) {
            return;
        }
        // Already on the main looper, the runnable runs at once on the caller's stack; otherwise
        // it is posted to mControlHandler and runs on that handler's looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mControlHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public AbsBasePlayerController getPreAdPlayerControl() {
        return mPreAdPlayerControl;
    }

    public void setPreAdPlayerControl(AbsBasePlayerController mPreAdPlayerControl) {
        this.mPreAdPlayerControl = mPreAdPlayerControl;
    }

    public AbsBasePlayerController getEndAdPlayerControl() {
        return mEndAdPlayerControl;
    }

    public void setEndAdPlayerControl(AbsBasePlayerController mEndAdPlayerControl) {
        this.mEndAdPlayerControl = mEndAdPlayerControl;
    }

    public AbsBasePlayerController getMidAdPlayerControl() {
        return mMidAdPlayerControl;
    }

    public void setMidAdPlayerControl(AbsBasePlayerController mMidAdPlayerControl) {
        this.mMidAdPlayerControl = mMidAdPlayerControl;
    }

    //获取截止时间位置，没有则返回-1
    public int getStopPosition() {
        // Returns the stored position for the current video id, or -1 when none is stored or no id
        // can be derived.
        if (mStopPosition == null) {
            return -1;
        }
        String uniqueId = getVideoId();
        if (!TextUtils.isEmpty(uniqueId) && mStopPosition.containsKey(uniqueId)) {
            return mStopPosition.get(uniqueId);
        }
        return -1;
    }
    
    /**
     * Prefers a non-empty sid, then a non-empty vid, else an empty string; e.g. sid empty and vid
     * "v1" gives "v1", and a null mPlayInfo gives "".
     */
    private String getVideoId() {
        String uniqueId = "";
        if (mPlayInfo != null) {
            if (!TextUtils.isEmpty(mPlayInfo.getSid())) {
                uniqueId = mPlayInfo.getSid();
            } else if (!TextUtils.isEmpty(mPlayInfo.getVid())) {
                uniqueId = mPlayInfo.getVid();
            }
        }
        return uniqueId;
    }

    //设置截止时间位置
    public void setStopPosition(int position) {
        LogUtils.error("ControlCore setStopPosition() 播放到：" + position);
        // With no usable id the position is dropped; a repeated id overwrites the earlier value.
        String uniqueId = getVideoId();
        if (mStopPosition != null && !TextUtils.isEmpty(uniqueId)) {
            mStopPosition.put(uniqueId, position);
        }
    }

    /**
     * A set BoxPlayInfo decides alone, even if mPlayInfo says otherwise; with neither set, the
     * result is false.
     */
    public boolean isLive() {
        if (mBoxPlayInfo != null) {
            return mBoxPlayInfo.isLive();
        }
        return mPlayInfo == null ? false : mPlayInfo.isLive();
    }

    //获取直播延时，非直播返回-1
    public long getLiveDelayTime() {
        // -1 for non-live play; otherwise the delay measured by LiveDelayTimeStat from the player
        // events it receives.
        return isLive() && mLiveDelayTimeStat != null ? mLiveDelayTimeStat.getLiveDelay() : -1l;
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    //定时器及超时处理
    private static class ControlHandler extends Handler {
        /**
         * Weak so queued messages do not keep the core alive after it is dropped.
         */
        private WeakReference<ControlCore> controlCoreRef;

        ControlHandler(ControlCore controlCore) {
            controlCoreRef = new WeakReference<>(controlCore);
        }

        /**
         * Once the core is collected every message is ignored, which also ends the TIMER chain
         * because nothing re-posts it.
         */
        @Override
        public void handleMessage(Message msg) {
            ControlCore controlCore = controlCoreRef.get();
            if (controlCore == null) {
                return;
            }
            // Skip handling runs only when mPlayInfo is present and not live; BoxPlayInfo is not
            // consulted here. The next tick is queued in every case.
            if (msg.what == TIMER) {
                if (controlCore.getPlayerManager() != null && controlCore.getPlayInfo() != null && !controlCore.getPlayInfo().isLive()) {
                    controlCore.getPlayerManager().handleSkip(controlCore);
                }
                sendEmptyMessageDelayed(TIMER, INTERVAL);
            } else if (msg.what == START_TIME_OUT) {
                // No timeout is reported while content plays or the player is buffering, playing,
                // paused, prepared, stopped or in state 9. Otherwise each non-null callback gets
                // onPrepareTimeout and the timeout is re-armed; re-arming removes the queued one
                // first, so one stays pending.
                PlayerManager manager = controlCore.getPlayerManager();
                if (manager != null) {
                    int curState = manager.getCurrentState();
                    if (controlCore.isPlaying() || curState == PlayerManager.STATUS_BUFFERING || curState == 9
                            || curState == PlayerManager.STATUS_PLAYING || curState == PlayerManager.STATUS_PAUSED
                            || curState == PlayerManager.STATUS_PREPARED || curState == PlayerManager.STATUS_STOPPED) {
                        return;
                    }
                    for (IPlayerCallBack iPlayerCallBack : controlCore.mPlayerCallBacks) {
                        if (iPlayerCallBack != null) {
                            iPlayerCallBack.onPrepareTimeout();
                            controlCore.sendStartTimeoutMsgDelay();
                        }
                    }
                }
            } else if (msg.what == STATE_GOT_FIRST_KEY_FRAME_TIME_OUT) {
                // The error fires only if nothing has rendered and isPlaying() is false, so a
                // playing ad suppresses it.
                PlayerManager manager = controlCore.getPlayerManager();
                if (manager != null && !manager.isRendered() && !controlCore.isPlaying()) {
                    LogUtils.error("播放起播超时，抛出90002");
                    manager.onError(new ErrMsg(90002, 0, 2, "播放器起播超时"));
                }
            } else if (msg.what == STUCK_TIME_OUT) {
                PlayerManager manager = controlCore.getPlayerManager();
                // Position captured when the timeout was armed. If it still matches, e.g. 42000
                // then 42000, an error is raised; if playback moved to 43000, nothing happens and
                // nothing is re-armed.
                int lastPosition = (int) msg.obj;
                if (manager != null && lastPosition == controlCore.getCurrentPosition()) {
                    LogUtils.error("playerStuckEvent 卡顿超时，抛出90109 ");
                    manager.onError(new ErrMsg(90109, 0, 5, "卡顿超时"));
                }
            }
        }
    }

    /**
     * Only stored here; the default is true.
     */
    public void setKeepLastFrame(boolean keepLastFrame) {
        this.mKeepLastFrame = keepLastFrame;
    }

    public boolean isKeepLastFrame() {
        return mKeepLastFrame;
    }

    public void setSsaBeanInfo(SNStatsInfoBean leSsaBean) {
        this.mSnStatsInfoBean = leSsaBean;
    }

    public SNStatsInfoBean getSnStatsInfoBean() {
        return mSnStatsInfoBean;
    }

    /**
     * Needs a config with net-change response on and an app info provider that does not disable
     * carrier checks. An existing unregistered receiver is re-registered, a new one is created if
     * absent, and an already registered one is left alone.
     */
    public void registNetChangeReceiver() {
        //网络切换监听，需配置开启且未禁用运营商检查
        if (getPlayerConfig() == null || !getPlayerConfig().isNetChangeResponse()) {
            return;
        }
        if (getAppInfoProvider() == null || getAppInfoProvider().disableCarrierCheck()) {
            return;
        }
        if (mCarrierNetChangeReceiver != null && !mCarrierNetChangeReceiver.isRegisted()) {
            mCarrierNetChangeReceiver.regist();
            return;
        }
        if (mCarrierNetChangeReceiver == null) {
            mCarrierNetChangeReceiver = new CarrierNetChangeReceiver(this);
            mCarrierNetChangeReceiver.regist();
        }
    }

    /**
     * Unregisters only a registered receiver and keeps the object for reuse.
     */
    public void unRegistNetChangeReceiver() {
        if (mCarrierNetChangeReceiver != null && mCarrierNetChangeReceiver.isRegisted()) {
            mCarrierNetChangeReceiver.unRegist();
        }
    }

    /**
     * Never returns null; recreates the manager if the field was cleared.
     */
    public FlowManage getFlowManage() {
        if (mFlowManage == null) {
            mFlowManage = new FlowManage();
        }
        return mFlowManage;
    }

    /**
     * Reads a static counter in PlayHelper, so all ControlCore instances share it.
     */
    public int getStreamNum() {
        return PlayHelper.mStreamNum;
    }

    /**
     * Wraps after 254: incrementing 254 gives 255, which exceeds 0xfe, so it resets to 0, keeping
     * values from 0 to 254.
     */
    public void increaseStreamNum() {
        PlayHelper.mStreamNum++;
        if (PlayHelper.mStreamNum > 0xfe) {
            PlayHelper.mStreamNum = 0;
        }
    }

    /**
     * Replaces any pending first-key-frame timeout with one firing after the given milliseconds.
     */
    public void setPlayerStartTimeOut(long timeout) {
        removePlayerStartTimeOut();
        mControlHandler.sendEmptyMessageDelayed(STATE_GOT_FIRST_KEY_FRAME_TIME_OUT, timeout);
    }

    /**
     * Clears only the first-key-frame timeout; other queued messages are untouched.
     */
    public void removePlayerStartTimeOut() {
        if (mControlHandler.hasMessages(STATE_GOT_FIRST_KEY_FRAME_TIME_OUT)) {
            mControlHandler.removeMessages(STATE_GOT_FIRST_KEY_FRAME_TIME_OUT);
        }
    }

    //检查卡顿是否超时
    public void setPlayerStuckTimeOut(long timeout) {
        // Captures the current position now, so the later check compares against the position at
        // arming time; a new call replaces the earlier timeout and its captured position.
        removePlayerStuckTimeOut();
        Message msg = new Message();
        msg.obj = getCurrentPosition();
        msg.what = STUCK_TIME_OUT;
        mControlHandler.sendMessageDelayed(msg, timeout);
    }

    /**
     * Clears a pending stuck check, e.g. once playback moves again, so no error is raised.
     */
    public void removePlayerStuckTimeOut() {
        if (mControlHandler.hasMessages(STUCK_TIME_OUT)) {
            mControlHandler.removeMessages(STUCK_TIME_OUT);
        }
    }
}
