package com.albenex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils2 {
    private static final String NO_NETWORK = "没有可用网络";
    private static final String NETWORK_ERROR = "网络异常，请稍后重试";

    public static void show(Context context, String msg) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showNoNetwork(Context context) {
        show(context, NO_NETWORK);
    }

    public static void showNoNetworkToast(Context context) {
        show(context, NO_NETWORK);
    }

    public static void showNetError(Context context) {
        show(context, NETWORK_ERROR);
    }

    public static void showNetworkError(Context context) {
        show(context, NETWORK_ERROR);
    }
}
