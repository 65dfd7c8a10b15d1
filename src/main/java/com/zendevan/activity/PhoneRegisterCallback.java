package com.zendevan.activity;

import android.app.Activity;

import com.zendevan.tools.UserCenterAccounts;

/**
 * 快速登录页：快速注册成功后保存 cookie 与手机号，并通知用户中心注册成功
 */
class PhoneRegisterCallback extends PhoneLoginCallback {

    PhoneRegisterCallback(FastFixedLoginActivity activity, Activity progressActivity, String title, String phone) {
        super(activity, progressActivity, title, phone);
    }

    @Override
    void onLoginSuccess() {
        UserCenterAccounts.notifyRegisterSuccess(activity);
    }
}
