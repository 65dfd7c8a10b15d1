package com.zendevan.activity;

import android.view.View;

/**
 * 绑定邮箱页：标题栏返回
 */
class BackClickListener implements View.OnClickListener {
    private final BindEmailActivity activity;

    BackClickListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
