package com.albenex.util;

import android.content.Context;

/**
 * 提示工具
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        ToastUtils2.show(context, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils2.show(context, msg);
    }

    public static void showNetworkError(Context context) {
        ToastUtils2.showNetworkError(context);
    }

    public static void showNoNetworkToast(Context context) {
        ToastUtils2.showNoNetworkToast(context);
    }
}
