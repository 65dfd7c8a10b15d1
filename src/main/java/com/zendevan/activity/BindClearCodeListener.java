package com.zendevan.activity;

import android.view.View;

/**
 * 绑定邮箱页：清空验证码
 */
class BindClearCodeListener implements View.OnClickListener {
    private final BindEmailActivity activity;

    BindClearCodeListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.verifyCodeInput.setText("");
    }
}
