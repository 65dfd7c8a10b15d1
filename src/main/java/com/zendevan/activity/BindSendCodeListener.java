package com.zendevan.activity;

import android.view.View;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

/**
 * 绑定邮箱页：向输入的邮箱发送验证码，成功后开始倒计时
 */
class BindSendCodeListener implements View.OnClickListener {
    private final BindEmailActivity activity;

    BindSendCodeListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String email = activity.emailInput.getText().toString();
        UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendBindCode(activity.cookie, UserCenterConfig.MID, email);
        if (request != null) {
            request.execute(new BaseCallback<BaseJson>() {
                @Override
                public void onFailure(Throwable error) {
                    ToastUtils.showShortToast("发送失败，请稍后再试");
                }

                @Override
                public void onSuccess(BaseJson json, int code) {
                    if (code == BaseJson.CODE_SUCCESS) {
                        ToastUtils.showShortToast("发送邮件成功,请前往邮箱查收");
                        activity.startCountdown();
                    } else {
                        ToastUtils.showShortToast(json.getMessage());
                    }
                }
            });
        }
    }
}
