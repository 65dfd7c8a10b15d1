/*
 * Tracks the playback state machine as a tuple of previous, current and next flow objects, along
 * with playback settings such as volumes, skip flags, looping and scale. Callers mostly use the
 * setAndGo methods, which stage a new flow and at once promote it to current, shifting the old
 * current into the previous slot. The isCurrent and isPre queries test the class and fields of the
 * current or previous flow. Trace methods record progress (play string fetched, ad ready, main
 * video preparing) on the current flow object, so they only matter while that flow stays current.
 */
package com.mivaro.oneplayer.control.control.own.flow;

import com.mivaro.oneplayer.control.control.own.flow.bean.BaseFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.CompleteFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.DestroyFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.InitializeFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.ParallelPreStartFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PauseFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayEndAdFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayMainVideoFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayMidAdFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayPreAdFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PreStartFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.SeekFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.StopFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.SwitchFtFlow;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class FlowManage {

    /**
     * 流程Tuple
     */
    private FlowTuple mFlowTuple;

    /**
     * 是否开启并行播放
     */
    private boolean mIsParallePlay = false;

    /**
     * 播放器音量
     */
    private float mVideoVolume = 1;

    /**
     * 广告播放音量
     */
    private float mAdVolume = 1;

    /**
     * 是否跳过片头
     */
    private boolean mSkipedStart;

    /**
     * 是否跳过片尾
     */
    private boolean mSkipedEnd;

    /**
     * 是否应跳过片头
     */
    private boolean mShouldSkipStart;

    /**
     * 是否循环播放
     */
    private boolean mIsLooping;

    /**
     * 用户配置的缩放比例
     */
    private float mScaleRate;

    //缓存前贴播放标记
    private boolean mIsPreAdFinish;

    /**
     * Starts in an initialize flow with no previous or next flow staged.
     */
    public FlowManage() {
        mFlowTuple = new FlowTuple();
        mFlowTuple.setCurrentFlow(new InitializeFlow());
    }

    /**
     * 打印当前流程
     */
    public void printFlow() {
        if (mFlowTuple != null) {
            LogUtils.error("control printFlow() " + mFlowTuple);
        }
    }

    /**
     * 走向下一个播放流程
     */
    public void goNextFlow() {
        // Nothing happens when no flow is staged, which is the case when setNextFlow refused a
        // flow of the same type; the current flow object and the flags traced on it then stay as
        // they are.
        if (mFlowTuple == null || mFlowTuple.getNextFlow() == null) {
            return;
        }

        BaseFlow nextFlow = mFlowTuple.getNextFlow();
        BaseFlow currentFlow = mFlowTuple.getCurrentFlow();

        // Both flows are read before any slot is overwritten, and the next slot is cleared so that
        // a second call does nothing.
        mFlowTuple.setCurrentFlow(nextFlow);
        mFlowTuple.setPreFlow(currentFlow);
        mFlowTuple.setNextFlow(null);

        LogUtils.error("control goNextFlow() \n");
        LogUtils.error(mFlowTuple.toString() + "\n");
    }

    /**
     * 恢复上一个流程
     */
    public void recoverPreFlow() {
        if (mFlowTuple == null || mFlowTuple.getPreFlow() == null) {
            return;
        }

        // Re-stages the previous flow object itself, so the flow that was current becomes previous
        // and two calls swap back and forth; it is ignored if the previous flow has the same class
        // as the current one.
        setAndGoNextFlow(mFlowTuple.getPreFlow());

    }

    /**
     * 设置下一个播放流程
     * 注意相同类型播放流程如果有Flow，不做覆盖。
     *
     * @param nextFlow 下一个播放流程
     */
    private void setNextFlow(BaseFlow nextFlow) {
        LogUtils.error("control setNextFlow() " + nextFlow);
        if(mFlowTuple != null){
            // Example: a current stop with reason 1 and a new stop with reason 4 are staged, but a
            // second stop with reason 1 is dropped, as is any new flow of the current flow's exact
            // class.
            if (!isSameType(mFlowTuple.getCurrentFlow(), nextFlow) || isDifferentStopReason(nextFlow)) {
                mFlowTuple.setNextFlow(nextFlow);
            }
        }
    }

    /**
     * 是否是不一样的停止原因
     *
     * @param nextFlow 下一个播放流程
     * @return 是否是不一样的停止原因
     */
    private boolean isDifferentStopReason(BaseFlow nextFlow) {
        return (mFlowTuple.getCurrentFlow() instanceof StopFlow &&
                nextFlow instanceof StopFlow &&
                ((StopFlow) mFlowTuple.getCurrentFlow()).getStopReason() != ((StopFlow) nextFlow).getStopReason());
    }

    /**
     * 是否是同一类型
     *
     * @param target 当前状态
     * @param tobe   比较对象状态
     * @return 两者类型是否相同
     */
    private boolean isSameType(Object target, Object tobe) {
        if (target == null || tobe == null) {
            return false;
        }
        // Compares exact runtime classes, so a subclass instance counts as a different type.
        return target.getClass() == tobe.getClass();
    }


    /**
     * 设置并走到下一个Flow
     *
     * @param nextFlow 下一个Flow
     */
    private void setAndGoNextFlow(BaseFlow nextFlow) {
        setNextFlow(nextFlow);
        goNextFlow();
    }

    /**
     * 获取当前Flow
     *
     * @return 当前Flow
     */
    private BaseFlow getCurrentFlow() {
        return mFlowTuple == null ? null : mFlowTuple.getCurrentFlow();
    }

    /**
     * 获取下一个Flow
     *
     * @return 下一个Flow
     */
    private BaseFlow getNextFlow() {
        return mFlowTuple == null ? null : mFlowTuple.getNextFlow();

    }

    /**
     * 获取上一个Flow
     *
     * @return 上一个Flow
     */
    private BaseFlow getPreFlow() {
        return mFlowTuple == null ? null : mFlowTuple.getPreFlow();
    }

    /**
     * 当前是否是直播时移
     *
     * @return 直播时移标记
     */
    public boolean isCurrentLiveSeek() {
        // Seek type 2 is the live time-shift seek that traceLiveSeekComplete finishes; type 1 is
        // the on-demand seek.
        return (getCurrentFlow() instanceof SeekFlow) && (((SeekFlow) getCurrentFlow()).getSeekType() == 2);
    }

    public boolean isCurrentPause() {
        return getCurrentFlow() instanceof PauseFlow;
    }

    public boolean isCurrentInitialize() {
        return getCurrentFlow() instanceof InitializeFlow;
    }

    public boolean isCurrentStop() {
        return getCurrentFlow() instanceof StopFlow;
    }

    public boolean isCurrentDestroy() {
        return getCurrentFlow() instanceof DestroyFlow;
    }

    public boolean isCurrentPlayMainVideo() {
        return getCurrentFlow() instanceof PlayMainVideoFlow;
    }

    public boolean isCurrentSwitchFt() {
        return getCurrentFlow() instanceof SwitchFtFlow;
    }

    public boolean isCurrentNormalSwitchFt() {
        return getCurrentFlow() != null && isCurrentSwitchFt() && ((SwitchFtFlow) getCurrentFlow()).getSwitchFtType() == 1;
    }

    public boolean isCurrentCarrierStop() {
        // Stop reason 4 is the value both carrier-stop queries test.
        return getCurrentFlow() != null && isCurrentStop() && ((StopFlow) getCurrentFlow()).getStopReason() == 4;
    }

    public boolean isCurrentNotCarrierStop() {
        return isCurrentStop() && !isCurrentCarrierStop();
    }

    public boolean isPreAdFinish() {
        return mIsPreAdFinish;
    }

    /**
     * The ad-ok flag lives only on stop, parallel pre-start and pause flows; every other flow
     * answers false.
     */
    public boolean isPreAdOk() {
        BaseFlow currentFlow = getCurrentFlow();
        if (currentFlow instanceof StopFlow) {
            return ((StopFlow) currentFlow).isAdIsOk();
        } else if (currentFlow instanceof ParallelPreStartFlow) {
            return ((ParallelPreStartFlow) currentFlow).isAdIsOk();
        } else if (currentFlow instanceof PauseFlow) {
            return ((PauseFlow) currentFlow).isAdIsOk();
        }

        return false;
    }

    public boolean isPlayingPreAd() {
        return (getCurrentFlow() instanceof PlayPreAdFlow) && !((PlayPreAdFlow) getCurrentFlow()).isAdIsFinish();
    }

    /**
     * Defaults to true for every flow other than parallel pre-start and play pre-ad; it is false
     * only with no current flow or when one of those two has not been traced.
     */
    public boolean isGotPlayStr() {
        BaseFlow currentFlow = getCurrentFlow();

        if (currentFlow == null) {
            return false;
        }

        boolean result = true;

        if (currentFlow instanceof ParallelPreStartFlow) {
            result = ((ParallelPreStartFlow) currentFlow).isGotPlayStr();
        } else if (currentFlow instanceof PlayPreAdFlow) {
            result = ((PlayPreAdFlow) currentFlow).isGotPlayStr();
        }

        return result;
    }


    /**
     * Uses the same default-true rule as isGotPlayStr, reading the preparing flag set by
     * traceMainVideoPreparing.
     */
    public boolean isMainVideoPreparing() {
        BaseFlow currentFlow = getCurrentFlow();

        if (currentFlow == null) {
            return false;
        }

        boolean result = true;

        if (currentFlow instanceof ParallelPreStartFlow) {
            result = ((ParallelPreStartFlow) currentFlow).isMainVideoPreparing();
        } else if (currentFlow instanceof PlayPreAdFlow) {
            result = ((PlayPreAdFlow) currentFlow).isMainVideoPreparing();
        }

        return result;
    }


    /**
     * The isPre queries read the previous slot, which goNextFlow fills with the flow that was
     * current before the last promotion.
     */
    public boolean isPrePreStart() {
        return getPreFlow() instanceof PreStartFlow;
    }

    public boolean isPrePlayPreAd() {
        return getPreFlow() instanceof PlayPreAdFlow;
    }

    public boolean isPrePlayMidAd() {
        return getPreFlow() instanceof PlayMidAdFlow;
    }

    public boolean isPrePlayEndAd() {
        return getPreFlow() instanceof PlayEndAdFlow;
    }

    public boolean isPreStop() {
        return getPreFlow() instanceof StopFlow;
    }

    public boolean isPreCarrierStop() {
        return (getPreFlow() instanceof StopFlow) && ((StopFlow) getPreFlow()).getStopReason() == 4;
    }

    /**
     * 设置并走到Destroy播放流程
     */
    public void setAndGoDestroy() {
        setAndGoNextFlow(new DestroyFlow());
    }

    /**
     * 设置并走到Pause播放流程
     */
    public void setAndGoPause() {
        setAndGoNextFlow(new PauseFlow());
    }

    /**
     * 设置并走到Complete播放流程
     */
    public void setAndGoComplete() {
        setAndGoNextFlow(new CompleteFlow());
    }

    /**
     * 设置并走到切换码流播放流程
     *
     * @param switchFtType 切换码流播放类型
     * @param lastFt       上一个码流
     * @param newFt        当前码流
     */
    public void setAndGoSwitchFt(int switchFtType, int lastFt, int newFt) {
        SwitchFtFlow flow = new SwitchFtFlow(switchFtType);
        flow.setLastFt(lastFt);
        flow.setNewFt(newFt);
        setAndGoNextFlow(flow);
    }

    /**
     * 设置并走到Seek播放流程
     *
     * @param seekType Seek流程类型
     */
    public void setAndGoSeek(int seekType) {
        setAndGoNextFlow(new SeekFlow(seekType));
    }

    /**
     * 设置并走到中插开始播放流程
     */
    public void setAndGoPlayMidFlow() {
        setAndGoNextFlow(new PlayMidAdFlow());
    }

    /**
     * 设置并走到片尾广告流程
     */
    public void setAndGoPlayEndFlow() {
        setAndGoNextFlow(new PlayEndAdFlow());
    }

    /**
     * 设置并走到播放主片流程
     */
    public void setAndGoPlayMainVideo() {
        setAndGoNextFlow(new PlayMainVideoFlow());
    }

    /**
     * 设置并走到播放前贴流程
     */
    public void setAndGoPlayPreAd() {
        setAndGoNextFlow(new PlayPreAdFlow());
    }


    /**
     * 设置并走到预热流程
     *
     * @param parallel 是否并行播放
     */
    public void setAndGoPreStart(boolean parallel) {
        //每次出现预启动，那么标记前后贴跳片的情况全部被清除
        mSkipedEnd = false;
        // These flags are reset even if the pre-start flow below is refused because the current
        // flow is already a pre-start of that class.
        mSkipedStart = false;

        //每次出现预启动的时候都把跳过的标记清除。
        mShouldSkipStart = false;


        //清空前贴播放的记号
        mIsPreAdFinish = false;


        // The parallel variant carries the play-string, preparing and ad-ok flags that the trace
        // methods fill in later.
        if (parallel) {
            setAndGoNextFlow(new ParallelPreStartFlow());
        } else {
            setAndGoNextFlow(new PreStartFlow());
        }
    }


    /**
     * 设置并走到停止播放流程
     *
     * @param stopReason 停止流程类型
     */
    public void setAndGoStop(int stopReason) {
        StopFlow stopFlow = new StopFlow(stopReason);
        // Both flags are read before the transition, so they come from the outgoing flow; if this
        // stop is dropped for having the same reason, the current stop keeps its own flags.
        stopFlow.setAdFinish(isPreAdFinish());
        stopFlow.setAdIsOk(isPreAdOk());
        setAndGoNextFlow(stopFlow);
    }

    /**
     * 设置下一个起点去播放前贴流程
     */
    public void setNextPlayPreAd() {
        // Stages without promoting; the staged flow stays until replaced or promoted, and a later
        // setAndGo call whose own flow is refused as same type will promote this pre-ad instead.
        setNextFlow(new PlayPreAdFlow());
    }

    /**
     * 追踪是否正在执行主片的播放准备
     *
     * @param isPreparing 追踪是否正在执行主片的播放准备
     */
    public void traceMainVideoPreparing(boolean isPreparing) {
        BaseFlow currentFlow = getCurrentFlow();

        // Only parallel pre-start and play pre-ad flows record this; on any other current flow the
        // call is ignored.
        if (currentFlow instanceof ParallelPreStartFlow) {
            ((ParallelPreStartFlow) currentFlow).setMainVideoPreparing(isPreparing);
        } else if (currentFlow instanceof PlayPreAdFlow) {
            ((PlayPreAdFlow) currentFlow).setMainVideoPreparing(isPreparing);
        }
    }

    /**
     * 追踪直播时移Seek完成
     */
    public void traceLiveSeekComplete() {
        BaseFlow currentFlow = getCurrentFlow();

        // Only a type-2 seek returns to main video here, so a call during any other flow is
        // ignored.
        if (currentFlow instanceof SeekFlow && ((SeekFlow) currentFlow).getSeekType() == 2) {
            setAndGoNextFlow(new PlayMainVideoFlow());
        }
    }

    public void traceVodSeekComplete() {
        BaseFlow currentFlow = getCurrentFlow();

        // Pairs with the type-1 seek set by the on-demand seek command.
        if (currentFlow instanceof SeekFlow && ((SeekFlow) currentFlow).getSeekType() == 1) {
            setAndGoNextFlow(new PlayMainVideoFlow());
        }
    }

    public void tracePreAdFinish() {
        // Unlike the flow flags, this one survives every transition until the next
        // setAndGoPreStart clears it.
        mIsPreAdFinish = true;
    }

    public void traceGotPlayStr() {
        BaseFlow currentFlow = getCurrentFlow();
        if (currentFlow == null) {
            return;
        }
        // Sets the flag read back by isGotPlayStr on the same two flow types.
        if (currentFlow instanceof ParallelPreStartFlow) {
            ((ParallelPreStartFlow) currentFlow).setGotPlayStr(true);
        } else if (currentFlow instanceof PlayPreAdFlow) {
            ((PlayPreAdFlow) currentFlow).setGotPlayStr(true);
        }
    }

    public void tracePreAdOk() {
        BaseFlow currentFlow = getCurrentFlow();
        if (currentFlow == null) {
            return;
        }

        // Covers the same three flow types that isPreAdOk reads, so a flag set during pause is
        // carried into a following stop.
        if (currentFlow instanceof ParallelPreStartFlow) {
            ((ParallelPreStartFlow) currentFlow).setAdIsOk(true);
        } else if (currentFlow instanceof StopFlow) {
            ((StopFlow) currentFlow).setAdIsOk(true);
        } else if (currentFlow instanceof PauseFlow) {
            ((PauseFlow) currentFlow).setAdIsOk(true);
        }
    }

    public boolean isParallePlay() {
        return mIsParallePlay;
    }

    public void setParallePlay(boolean parallePlay) {
        this.mIsParallePlay = parallePlay;
    }

    /**
     * Both volumes start at 1, while the scale rate starts at 0 until it is set.
     */
    public float getVideoVolume() {
        return mVideoVolume;
    }

    public void setVideoVolume(float volume) {
        this.mVideoVolume = volume;
    }

    public float getAdVolume() {
        return mAdVolume;
    }

    public void setAdVolume(float adVolume) {
        this.mAdVolume = adVolume;
    }

    public boolean isSkipedStart() {
        return mSkipedStart;
    }

    public void setSkipedStart(boolean skipedStart) {
        this.mSkipedStart = skipedStart;
    }

    public boolean isSkipedEnd() {
        return mSkipedEnd;
    }

    public void setSkipedEnd(boolean skipedEnd) {
        this.mSkipedEnd = skipedEnd;
    }

    public boolean isShouldSkipStart() {
        return mShouldSkipStart;
    }

    public void setShouldSkipStart(boolean shouldSkipStart) {
        this.mShouldSkipStart = shouldSkipStart;
    }

    public boolean isIsLooping() {
        return mIsLooping;
    }

    public void setIsLooping(boolean isLooping) {
        this.mIsLooping = isLooping;
    }

    public float getScaleRate() {
        return mScaleRate;
    }

    public void setScaleRate(float scaleRate) {
        this.mScaleRate = scaleRate;
    }
}
