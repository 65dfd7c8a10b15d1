package com.zendevan.activity;

import android.content.Intent;
import android.view.View;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

/**
 * 邮箱验证页：校验邮箱验证码，通过后进入填写新邮箱
 */
class EmailVerifyNextListener implements View.OnClickListener {
    private final ModifyBindedEmailByEmailActivity activity;

    EmailVerifyNextListener(ModifyBindedEmailByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String code = activity.verifyCodeInput.getText().toString();
        UserCenterRequest request = UserCenter2345Manager.getInstance().emailCheckVerifyCode(activity.cookie, UserCenterConfig.MID, code);
        if (request != null) {
            request.execute(new BaseCallback<BaseJson>() {
                @Override
                public void onFailure(Throwable error) {
                    ToastUtils.showShortToast("验证失败，请稍后再试");
                }

                @Override
                public void onSuccess(BaseJson json, int resultCode) {
                    if (resultCode == BaseJson.CODE_SUCCESS) {
                        Intent intent = new Intent(activity, ModifyBindedEmailByEmailModifyActivity.class);
                        intent.putExtra("verify_code", code);
                        intent.putExtra("from", "email");
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(json.getMessage());
                    }
                }
            });
        }
    }
}
