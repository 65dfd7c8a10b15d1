package com.zendevan.activity;

import android.view.View;

/**
 * 快速登录页：关闭图片验证码框
 */
class CaptchaCancelListener implements View.OnClickListener {
    private final FastFixedLoginActivity activity;

    CaptchaCancelListener(FastFixedLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.captchaDialog.dismiss();
    }
}
