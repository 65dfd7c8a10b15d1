package com.mivaro.oneplayer.control.control.own.carrier;

import com.mivaro.oneplayer.control.control.own.ControlCore;

/**
 * 运营商会话结束后由它接着走正片流程
 */
public class CarrierOutPlayerControl {

    public interface MainVideoFlow {
        void onMainVideoFlow(long positionMills);
    }

    private final ControlCore mControlCore;
    private final MainVideoFlow mMainVideoFlow;

    public CarrierOutPlayerControl(ControlCore controlCore, MainVideoFlow mainVideoFlow) {
        mControlCore = controlCore;
        mMainVideoFlow = mainVideoFlow;
    }

    /**
     * 已销毁或停止时不再播放
     */
    public void continuePlay(long positionMills) {
        if (mControlCore == null || mControlCore.getFlowManage().isCurrentDestroy()
                || mControlCore.getFlowManage().isCurrentNotCarrierStop()) {
            return;
        }
        if (mMainVideoFlow != null) {
            mMainVideoFlow.onMainVideoFlow(positionMills);
        }
    }
}
