package com.zendevan.activity;

import android.view.View;

/**
 * 已绑定邮箱页：标题栏返回
 */
class ModifyEmailBackListener implements View.OnClickListener {
    private final ModifyBindedEmailActivity activity;

    ModifyEmailBackListener(ModifyBindedEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
