package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.AdBrideImpl;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;

/**
 * 后贴：先请求，正片播完后由接入方开始播放
 */
public class EndAdControl extends BaseAdControl {

    public EndAdControl(ControlCore controlCore) {
        super(controlCore, new AdBrideImpl(), AdParam.POS_END_ROLL, 4);
    }

    @Override
    protected List<IAdCallBack> getCallBacks() {
        return mControlCore.getEndAdCallBacks();
    }

    public void request() {
        start();
    }

    public void play() {
        mBridge.prepare();
    }
}
