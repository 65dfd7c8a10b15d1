package com.zendevan.activity;

import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.util.ToastUtils;

/**
 * 快速登录页：短信验证码发送成功后关闭图片验证码框并开始倒计时
 */
class SendCodeCallback extends BaseCallback<BaseJson> {
    private final FastFixedLoginActivity activity;
    private final CaptchaDialog dialog;

    SendCodeCallback(FastFixedLoginActivity activity, CaptchaDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Throwable error) {
        ToastUtils.showShortToast("发送失败，请稍后再试");
    }

    @Override
    public void onSuccess(BaseJson json, int code) {
        if (code == BaseJson.CODE_SUCCESS) {
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.startCountdown();
        } else {
            ToastUtils.showShortToast(json.getMessage());
        }
    }
}
