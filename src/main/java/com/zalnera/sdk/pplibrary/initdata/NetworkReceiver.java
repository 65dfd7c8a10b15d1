/*
 * Watches connectivity broadcasts and, when a connected network is active while WayPpiInfo has no
 * cached ppi yet, calls WayPpiInfo.init with the application context to fetch it again.
 */
package com.zalnera.sdk.pplibrary.initdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnera.sdk.pplibrary.utils.TLog;

/**
 * 网络恢复时，若还没有拿到 ppi 就重新获取
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky broadcast replayed at registration, so only real connectivity changes
        // trigger a fetch.
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives null info, which the check below treats as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && WayPpiInfo.getCachePpi() == null) {
            TLog.d("NetworkReceiver: network back, fetch ppi");
            WayPpiInfo.init(context.getApplicationContext());
        }
    }
}
