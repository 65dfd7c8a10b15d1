package com.zendevan.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.zendevan.InputValidator;

/**
 * 绑定邮箱页：邮箱格式正确时才能获取验证码
 */
class EmailInputWatcher implements TextWatcher {
    private final BindEmailActivity activity;

    EmailInputWatcher(BindEmailActivity activity) {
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
        activity.emailValid = InputValidator.isEmail(s.toString());
        activity.updateSendButton();
        activity.updateBindButton();
    }
}
