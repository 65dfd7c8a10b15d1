package com.zendevan.activity;

import android.view.View;

/**
 * 邮箱验证页：标题栏返回
 */
class EmailVerifyBackListener implements View.OnClickListener {
    private final ModifyBindedEmailByEmailActivity activity;

    EmailVerifyBackListener(ModifyBindedEmailByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
