package com.zendevan.activity;

import android.view.View;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.tools.UserCenterAccounts;

/**
 * 绑定邮箱页：用邮箱与验证码绑定，成功后通知用户中心账号绑定已变更（页面随之关闭）
 */
class BindEmailClickListener implements View.OnClickListener {
    private final BindEmailActivity activity;

    BindEmailClickListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String email = activity.emailInput.getText().toString();
        String code = activity.verifyCodeInput.getText().toString();
        UserCenterRequest request = UserCenter2345Manager.getInstance().emailBind(activity.cookie, UserCenterConfig.MID, email, code);
        if (request != null) {
            request.execute(new BaseCallback<BaseJson>() {
                @Override
                public void onFailure(Throwable error) {
                    ToastUtils.showShortToast("绑定失败，请稍后再试");
                }

                @Override
                public void onSuccess(BaseJson json, int code) {
                    if (code == BaseJson.CODE_SUCCESS) {
                        ToastUtils.showShortToast("邮箱绑定成功");
                        UserCenterAccounts.notifyBindChanged(activity);
                    } else {
                        ToastUtils.showShortToast(json.getMessage());
                    }
                }
            });
        }
    }
}
