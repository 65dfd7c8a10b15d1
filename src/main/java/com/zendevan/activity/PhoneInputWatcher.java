package com.zendevan.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.zendevan.InputValidator;

/**
 * 快速登录页：手机号合法时才能获取验证码
 */
class PhoneInputWatcher implements TextWatcher {
    private final FastFixedLoginActivity activity;

    PhoneInputWatcher(FastFixedLoginActivity activity) {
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
        activity.phoneValid = InputValidator.isPhoneNumber(s.toString().trim());
        activity.updateGetCodeButton();
        activity.updateDoneButton();
    }
}
