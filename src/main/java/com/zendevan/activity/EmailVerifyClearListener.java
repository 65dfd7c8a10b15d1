package com.zendevan.activity;

import android.view.View;

/**
 * 邮箱验证页：清空验证码
 */
class EmailVerifyClearListener implements View.OnClickListener {
    private final ModifyBindedEmailByEmailActivity activity;

    EmailVerifyClearListener(ModifyBindedEmailByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.verifyCodeInput.setText("");
    }
}
