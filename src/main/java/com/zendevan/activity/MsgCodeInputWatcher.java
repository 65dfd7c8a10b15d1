package com.zendevan.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 快速登录页：输入了验证码才能点“完成”
 */
class MsgCodeInputWatcher implements TextWatcher {
    private final FastFixedLoginActivity activity;

    MsgCodeInputWatcher(FastFixedLoginActivity activity) {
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
        activity.codeValid = !TextUtils.isEmpty(s.toString().trim());
        activity.updateDoneButton();
    }
}
