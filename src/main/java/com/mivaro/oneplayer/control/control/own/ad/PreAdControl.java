package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.AdBrideImpl;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;

/**
 * 前贴：结束(播完、停止或没有广告)后执行一次 onFinished
 */
public class PreAdControl extends BaseAdControl implements IPreAdControl {

    private Runnable mOnFinished;

    public PreAdControl(ControlCore controlCore, Runnable onFinished) {
        super(controlCore, new AdBrideImpl(), AdParam.POS_PRE_ROLL, 1);
        mOnFinished = onFinished;
    }

    @Override
    protected List<IAdCallBack> getCallBacks() {
        return mControlCore.getPreAdCallBacks();
    }

    @Override
    protected void onAdEnd() {
        final Runnable onFinished = mOnFinished;
        mOnFinished = null;
        if (onFinished != null) {
            mControlCore.runOnUIThread(onFinished);
        }
    }

    @Override
    public boolean isAdFinish() {
        return mBridge.isAdFinish();
    }
}
