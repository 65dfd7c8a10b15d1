package com.zendevan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendevan.library1.model.User;

/**
 * 已绑定邮箱页“修改邮箱”：绑定了手机时选择验证方式，否则直接通过邮箱验证
 */
class ClickListenerModifyEmail implements View.OnClickListener {
    private final ModifyBindedEmailActivity activity;
    private final User user;

    ClickListenerModifyEmail(ModifyBindedEmailActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (!TextUtils.isEmpty(user.getPhone())) {
            intent = new Intent(activity, ModifyBindedEmailSelectWaysActivity.class);
            intent.putExtra("userInfo", user);
        } else {
            intent = new Intent(activity, ModifyBindedEmailByEmailActivity.class);
            intent.putExtra("extra_email", user.getEmail());
        }
        activity.startActivity(intent);
    }
}
