package com.albenex.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.view.View;

/**
 * NetworkUtils2 的另一个名字：网络判断沿用 NetworkUtils2，这里只补上调用方用到的别名。
 */
public class NetworkUtils extends NetworkUtils2 {
    public static final int MSG_NO_NETWORK = 4;
    public static final int MSG_LOAD_SERVER_ERROR = 500;

    public static String getNetType(Context context) {
        return getNetworkType(context);
    }

    /**
     * 本应用已接收的字节数，记作播放开始时的流量
     */
    public static String getNetType() {
        return String.valueOf(getAppRxBytes());
    }

    /**
     * 设备总接收字节数
     */
    public static long getTrafficBytes() {
        long bytes = TrafficStats.getTotalRxBytes();
        return bytes < 0 ? 0 : bytes;
    }

    public static void showErrorView(View contentView, View emptyView, Handler handler, int what,
                                     boolean hasNet, boolean showRetry) {
        showNoNetView(contentView, emptyView, handler, what, false, showRetry);
    }
}
