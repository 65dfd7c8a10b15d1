package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.control.bridge.ICarrierSdkCallBack;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

/**
 * 把运营商状态转给接入方的回调；接入方回调可替换或清除
 */
public class CarrierCallBackImpl implements ICarrierSdkCallBack {

    private ICarrierSdkCallBack mOutCallBack;

    public CarrierCallBackImpl(ICarrierSdkCallBack outCallBack) {
        mOutCallBack = outCallBack;
    }

    public void setOutCarrierCallBack(ICarrierSdkCallBack outCallBack) {
        mOutCallBack = outCallBack;
    }

    public void clearCarrierCallBack(ICarrierSdkCallBack outCallBack) {
        if (mOutCallBack == outCallBack) {
            mOutCallBack = null;
        }
    }

    @Override
    public void onStatusChanged(ConfirmStatus status) {
        if (mOutCallBack != null) {
            mOutCallBack.onStatusChanged(status);
        }
    }
}
