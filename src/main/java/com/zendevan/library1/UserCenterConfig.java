package com.zendevan.library1;

import android.app.Activity;

import com.zendevan.widget.LoadingDialog;

/**
 * 用户中心全局配置
 */
public class UserCenterConfig {
    /**
     * 项目标识，由 UserCenterSDK.init 设置，随每个请求发送
     */
    public static String MID;

    /**
     * 调试模式，由 UserCenter2345Manager.init 设置
     */
    public static boolean DEBUG = false;

    /**
     * 发送请求前是否校验输入参数
     */
    public static boolean GLOBAL_ENABLE_CHECK_INPUT_PARAMS = true;

    /**
     * 请求期间显示加载框，页面不可操作
     */
    public static void viewDisabled(Activity activity, String title) {
        LoadingDialog.show(activity, title);
    }

    /**
     * 请求结束，关闭加载框
     */
    public static void viewEnabled() {
        LoadingDialog.dismiss();
    }
}
