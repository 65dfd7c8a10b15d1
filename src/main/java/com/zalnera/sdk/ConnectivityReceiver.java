/*
 * Receives connectivity-change broadcasts for PPTVSdkService and forwards each one's NetworkInfo
 * extra to the service's handler as a message with what = 0, so the reaction runs in the handler
 * rather than in onReceive. It also stores the receiving context on the service, which
 * enableP2PEngine later passes on to start the P2P engine.
 */
package com.zalnera.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.Parcelable;

import com.zalnera.videoplayer.utils.LogUtils;

/**
 * A receiver listening for network change.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final PPTVSdkService service;

    ConnectivityReceiver(final PPTVSdkService s) {
        super();
        service = s;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            // This is set before the action check, so any non-null intent refreshes the service's
            // context, even one that is not a connectivity change.
            service.context = context;
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LogUtils.debug("Receiver onConnectivity");
                final Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    final NetworkInfo networkInfo = (NetworkInfo)parcelableExtra;
                    // A missing NetworkInfo extra sends no message at all; it is only logged.
                    final Message msg = new Message();
                    msg.what = 0;
                    msg.obj = networkInfo;
                    service.handler.sendMessage(msg);
                } else {
                    LogUtils.debug("NetworkInfo is null");
                }
            }
        }
    }
}
