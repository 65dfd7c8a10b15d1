package com.zendevan.activity;

import android.view.View;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

/**
 * 邮箱验证页：向已绑定的邮箱发送验证码，成功后开始倒计时
 */
class EmailVerifySendListener implements View.OnClickListener {
    private final ModifyBindedEmailByEmailActivity activity;

    EmailVerifySendListener(ModifyBindedEmailByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendVerifyCode(activity.cookie, UserCenterConfig.MID);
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
