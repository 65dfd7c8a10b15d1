package com.zendevan.activity;

import android.view.View;

import com.zendevan.library1.UserCenterConfig;

/**
 * 快速登录页：带上输入的图片验证码发送短信验证码
 */
class CaptchaConfirmListener implements View.OnClickListener {
    private final FastFixedLoginActivity activity;

    CaptchaConfirmListener(FastFixedLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneInput.getText().toString().trim();
        String captcha = activity.captchaDialog.getCodeEdit().getText().toString();
        activity.sendMobileCode(activity.actionType, UserCenterConfig.MID, phone, activity.captchaToken, captcha, activity.captchaDialog);
    }
}
