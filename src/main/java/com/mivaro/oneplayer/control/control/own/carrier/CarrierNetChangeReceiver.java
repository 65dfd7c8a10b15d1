package com.mivaro.oneplayer.control.control.own.carrier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mivaro.oneplayer.carrier.ICarrierCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.utils.network.NetworkUtils;
import com.zalnera.sdk.carrieroperator.CarrierSDK;

/**
 * 播放中网络切到移动网络时重新确认运营商状态
 */
public class CarrierNetChangeReceiver extends BroadcastReceiver {

    private final ControlCore mControlCore;
    private boolean mRegisted;

    public CarrierNetChangeReceiver(ControlCore controlCore) {
        mControlCore = controlCore;
    }

    public void regist() {
        Context context = mControlCore.getContext();
        if (context == null || mRegisted) {
            return;
        }
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mRegisted = true;
    }

    public void unRegist() {
        Context context = mControlCore.getContext();
        if (context == null || !mRegisted) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // 已注销
        }
        mRegisted = false;
    }

    public boolean isRegisted() {
        return mRegisted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || !NetworkUtils.isMobileNetwork(context)) {
            return;
        }
        ICarrierCallBack callBack = mControlCore.getCarrierCallBack();
        if (callBack != null) {
            boolean isLive = mControlCore.isLive();
            callBack.onStatusChanged(CarrierSDK.getInstance(context).confirm(PlayHelper.getCarrierSourceType(mControlCore), isLive));
        }
    }
}
