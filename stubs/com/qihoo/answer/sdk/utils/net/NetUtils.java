package com.qihoo.answer.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.answer.sdk.utils.ContextUtils;

/**
 * Stand-in for the live quiz SDK's network helper (com.qihoo.answer.sdk.utils.net): the state of the active
 * network. The flag asks for a fresh look rather than a cached one; every look here is fresh.
 */
public class NetUtils {

    public static boolean isNetworkConnected(boolean refresh) {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWiFI(boolean refresh) {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isDataNetwork(boolean refresh) {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork() {
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
