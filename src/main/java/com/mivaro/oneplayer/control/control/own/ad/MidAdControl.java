package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.IMidAdBridge;
import com.mivaro.oneplayer.ad.MidAdBridgeImpl;
import com.mivaro.oneplayer.ad.common.AdInfo;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;

/**
 * 中插：创建时取中插策略，正片每秒的进度交给中插桥；中插展示时暂停正片，结束后继续
 */
public class MidAdControl extends BaseAdControl implements IMidAdControl {

    private boolean mShowing;

    public MidAdControl(ControlCore controlCore) {
        super(controlCore, new MidAdBridgeImpl(), AdParam.POS_MIDDLE_ROLL, 2);
        start();
    }

    @Override
    protected List<IAdCallBack> getCallBacks() {
        return mControlCore.getMidAdCallBacks();
    }

    @Override
    public void setSeekByUser(boolean isUser) {
        ((IMidAdBridge) mBridge).setSeekByUser(isUser);
    }

    @Override
    public void onPlayPosition(int seconds) {
        ((IMidAdBridge) mBridge).trigger(seconds);
    }

    @Override
    public void onShowAdView(AdInfo info) {
        mShowing = true;
        mControlCore.getFlowManage().setAndGoPlayMidFlow();
        mControlCore.getPlayerManager().pause();
        super.onShowAdView(info);
    }

    /**
     * 展示过的中插结束后，除非已停止、销毁或用户暂停，接着播正片
     */
    @Override
    protected void onAdEnd() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mControlCore.getFlowManage().isCurrentStop() || mControlCore.getFlowManage().isCurrentDestroy()
                || mControlCore.getFlowManage().isCurrentPause()) {
            return;
        }
        mControlCore.getFlowManage().setAndGoPlayMainVideo();
        mControlCore.getPlayerManager().start();
    }
}
