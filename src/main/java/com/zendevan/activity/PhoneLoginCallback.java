package com.zendevan.activity;

import android.app.Activity;

import com.zendevan.DataUtil;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.model.KmResponse;
import com.zendevan.tools.UserCenterAccounts;

/**
 * 快速登录页：短信验证码登录成功后保存 cookie 与手机号，并通知用户中心
 */
class PhoneLoginCallback extends BaseCallback<KmResponse> {
    final FastFixedLoginActivity activity;
    private final Activity progressActivity;
    private final String title;
    private final String phone;

    PhoneLoginCallback(FastFixedLoginActivity activity, Activity progressActivity, String title, String phone) {
        this.activity = activity;
        this.progressActivity = progressActivity;
        this.title = title;
        this.phone = phone;
    }

    @Override
    public void preConnect() {
        UserCenterConfig.viewDisabled(progressActivity, title);
    }

    @Override
    public void onFinish() {
        UserCenterConfig.viewEnabled();
    }

    @Override
    public void onFailure(Throwable error) {
        ToastUtils.showShortToast("请求失败，请稍后再试");
    }

    @Override
    public void onSuccess(KmResponse response, int code) {
        if (response != null && 200 == response.getCode()) {
            DataUtil.setStringToSharedPre(activity.getApplication(), "Cookie", response.getCookie());
            DataUtil.setStringToSharedPre(activity.getApplication(), "usercenter_phone", phone);
            onLoginSuccess();
        } else if (response != null) {
            ToastUtils.showShortToast(response.getMsg());
        }
    }

    void onLoginSuccess() {
        UserCenterAccounts.notifyLoginSuccess(activity);
    }
}
