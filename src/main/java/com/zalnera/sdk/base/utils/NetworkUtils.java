package com.zalnera.sdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.webkit.WebSettings;

/**
 * 网络状态与 UA
 */
public class NetworkUtils {

    private static String sUserAgent = "";

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? "" : String.valueOf(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 取系统 WebView 的 UA，失败时用 Build 信息拼一个
     */
    public static void initUserAgent(Context context) {
        try {
            sUserAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            sUserAgent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
    }

    public static String getUserAgent() {
        return sUserAgent;
    }
}
