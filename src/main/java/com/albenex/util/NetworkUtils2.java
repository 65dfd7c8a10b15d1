package com.albenex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;

import com.albenex.R;

/**
 * 网络状态工具
 */
public class NetworkUtils2 {
    // 开始播放时记下的流量和时间，用于估算播放速度
    private static long playbackStartBytes = -1;
    private static long playbackStartTime = 0;

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAnyNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 当前是否为 wifi 连接
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isWifiAvailable(Context context) {
        return isWifiConnected(context);
    }

    /**
     * 当前是否为移动网络连接
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileConnected(context);
    }

    /**
     * 网络类型：wifi、2g、3g、4g、mobile，无网络时为 none
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                default:
                    return "mobile";
            }
        }
        return "other";
    }

    /**
     * 运营商名称，取不到时为空串
     */
    public static String getOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrierName(Context context) {
        return getOperatorName(context);
    }

    /**
     * 本应用已接收的字节数
     */
    public static long getAppRxBytes() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        if (bytes < 0) {
            bytes = 0;
        }
        if (playbackStartBytes < 0) {
            playbackStartBytes = bytes;
            playbackStartTime = System.currentTimeMillis();
        }
        return bytes;
    }

    /**
     * 从第一次取流量起的平均接收速度，单位 KB/s
     */
    public static String getPlaybackDataRate() {
        long bytes = getAppRxBytes();
        long seconds = (System.currentTimeMillis() - playbackStartTime) / 1000;
        if (seconds <= 0) {
            return "0KB/s";
        }
        return ((bytes - playbackStartBytes) / 1024 / seconds) + "KB/s";
    }

    /**
     * 没有网络（或没有数据）时隐藏列表，显示空页面；showRetry 时点击空页面发出 what 消息重新加载
     */
    public static void showNoNetView(View contentView, View emptyView, final Handler handler, final int what,
                                     boolean hasData, boolean showRetry) {
        if (contentView != null) {
            contentView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        if (showRetry && handler != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(what);
                }
            });
        } else {
            emptyView.setOnClickListener(null);
        }
    }

    public static void showNoDataView(View contentView, View emptyView, Handler handler, int what,
                                      boolean hasData, boolean showRetry) {
        showNoNetView(contentView, emptyView, handler, what, hasData, showRetry);
    }

    /**
     * 网络状态图标，无网络时为 0
     */
    public static int getNetworkIcon(Context context) {
        if (isWifiConnected(context)) {
            return R.drawable.net_status_wifi;
        } else if (isMobileConnected(context)) {
            return R.drawable.net_status_mobile;
        }
        return 0;
    }
}
