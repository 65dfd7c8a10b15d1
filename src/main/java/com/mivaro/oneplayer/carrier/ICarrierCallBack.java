package com.mivaro.oneplayer.carrier;

import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

/**
 * 运营商会话状态
 */
public interface ICarrierCallBack {
    void onStatusChanged(ConfirmStatus status);
}
