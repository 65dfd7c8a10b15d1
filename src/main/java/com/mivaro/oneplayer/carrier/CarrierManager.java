package com.mivaro.oneplayer.carrier;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierOutPlayerControl;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.zalnera.sdk.carrieroperator.CarrierSDK;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

/**
 * 起播、切码流前的运营商会话：向运营商 SDK 确认免流状态，报给回调后接着播放正片
 */
public class CarrierManager {

    private ConfirmStatus mLastStatus;

    public void carrierSession(Context context, int[] fts, PlayInfo playInfo, ICarrierCallBack callBack,
                               boolean isSwitchFt, CarrierOutPlayerControl outPlayerControl, SourceType sourceType) {
        boolean isLive = playInfo != null && playInfo.isLive();
        mLastStatus = CarrierSDK.getInstance(context).confirm(sourceType, isLive);
        LogUtils.error("carrier session switchFt=" + isSwitchFt + " status=" + mLastStatus);
        if (callBack != null) {
            callBack.onStatusChanged(mLastStatus);
        }
        if (outPlayerControl != null) {
            outPlayerControl.continuePlay(playInfo == null ? 0 : playInfo.getSeekTime());
        }
    }

    public ConfirmStatus getLastStatus() {
        return mLastStatus;
    }
}
