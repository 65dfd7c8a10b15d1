package com.zendevan.activity;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.util.ToastUtils;

/**
 * 快速登录页：需要图片验证码时弹框，否则直接发送短信验证码
 */
class CaptchaStatusCallback extends BaseCallback<User> {
    private final FastFixedLoginActivity activity;
    private final String phone;

    CaptchaStatusCallback(FastFixedLoginActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onFailure(Throwable error) {
        ToastUtils.showShortToast("获取验证码失败，请稍后再试");
    }

    @Override
    public void onSuccess(User user, int code) {
        if (code != BaseJson.CODE_SUCCESS) {
            ToastUtils.showShortToast(user.getMessage());
            return;
        }
        activity.captchaEnabled = user.isShowCaptcha();
        if (activity.captchaEnabled) {
            activity.showCaptchaDialog();
        } else {
            activity.sendMobileCode(activity.actionType, UserCenterConfig.MID, phone, activity.captchaToken, null, null);
        }
    }
}
