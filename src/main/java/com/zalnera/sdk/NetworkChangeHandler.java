package com.zalnera.sdk;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalnera.videoplayer.utils.LogUtils;

/**
 * 网络变化(what 0，obj 为 NetworkInfo)：连上时启动 P2P 引擎，断开时停止
 */
class NetworkChangeHandler extends Handler {

    final PPTVSdkService service;

    NetworkChangeHandler(PPTVSdkService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || !(msg.obj instanceof NetworkInfo)) {
            return;
        }
        NetworkInfo info = (NetworkInfo) msg.obj;
        LogUtils.debug("network " + info.getTypeName() + " connected=" + info.isConnected());
        service.enableP2PEngine(info.isConnected());
    }
}
