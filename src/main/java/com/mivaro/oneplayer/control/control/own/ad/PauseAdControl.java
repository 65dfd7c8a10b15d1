package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.AdBrideImpl;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;

import java.util.List;

/**
 * 暂停广告，暂停时展示，继续播放时销毁
 */
public class PauseAdControl extends BaseAdControl {

    public PauseAdControl(ControlCore controlCore) {
        super(controlCore, new AdBrideImpl(), AdParam.POS_PAUSE, 3);
    }

    @Override
    protected List<IAdCallBack> getCallBacks() {
        return mControlCore.getPauseAdCallBacks();
    }
}
