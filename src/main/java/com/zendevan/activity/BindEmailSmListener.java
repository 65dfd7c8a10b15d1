package com.zendevan.activity;

import android.text.TextUtils;

import com.zendevan.itf.SMListener;

/**
 * 绑定邮箱页：收到短信验证码时填入验证码输入框
 */
class BindEmailSmListener implements SMListener {
    private final BindEmailActivity activity;

    BindEmailSmListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(String verCode) {
        if (!TextUtils.isEmpty(verCode)) {
            activity.verifyCodeInput.setText(verCode);
        }
    }
}
