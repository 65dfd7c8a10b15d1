package com.zendevan.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 邮箱验证页：输入了验证码才显示清除按钮、才能下一步
 */
class EmailVerifyCodeWatcher implements TextWatcher {
    private final ModifyBindedEmailByEmailActivity activity;

    EmailVerifyCodeWatcher(ModifyBindedEmailByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.codeValid = !TextUtils.isEmpty(s);
        activity.clearCodeImage.setVisibility(activity.codeValid ? View.VISIBLE : View.GONE);
        activity.updateNextButton();
    }
}
