package com.zendevan.activity;

import android.app.Activity;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.model.KmResponse;

/**
 * 快速登录页：手机号状态。已注册（status 1）走登录，未注册（status 0）走快速注册，然后检查是否要图片验证码
 */
class PhoneStatusCallback extends BaseCallback<KmResponse> {
    private final FastFixedLoginActivity activity;
    private final Activity progressActivity;
    private final String title;

    PhoneStatusCallback(FastFixedLoginActivity activity, Activity progressActivity, String title) {
        this.activity = activity;
        this.progressActivity = progressActivity;
        this.title = title;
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
        ToastUtils.showShortToast("检查手机状态失败，请稍后再试");
    }

    @Override
    public void onSuccess(KmResponse response, int code) {
        if (response != null && 200 == response.getCode()) {
            String phone = activity.phoneInput.getText().toString().trim();
            if ("1".equals(response.getStatus())) {
                activity.loginMode = true;
            } else if ("0".equals(response.getStatus())) {
                activity.loginMode = false;
            }
            activity.actionType = activity.loginMode ? "login" : "reg";
            activity.checkCaptcha(activity.captchaToken, null, phone);
        } else if (response != null) {
            ToastUtils.showShortToast(response.getMsg());
        }
    }
}
