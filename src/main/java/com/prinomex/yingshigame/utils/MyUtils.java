package com.prinomex.yingshigame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvivia.log.Statistics;
import com.welnelio.AppUtils;

/**
 * 应用推荐的常用方法：安装、统计、联网判断
 */
public class MyUtils {

    /**
     * 弹出安装界面
     */
    public static void installApk(Context context, String apkPath) {
        AppUtils.installApk(context, apkPath);
    }

    /**
     * 统计事件
     */
    public static void EventStatistic(Context context, String event) {
        Statistics.onEvent(context, event);
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isHttpConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
