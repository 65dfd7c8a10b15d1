package com.zendevan.activity;

import android.view.View;
import android.widget.ImageView;

import com.zendevan.R;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.network.callback.ImageCallback;

/**
 * 快速登录页：点击图片验证码换一张
 */
class CaptchaRefreshListener implements View.OnClickListener {
    private final FastFixedLoginActivity activity;

    CaptchaRefreshListener(FastFixedLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserCenter2345Manager.getInstance()
                .captcha(activity.captchaToken, (ImageView) v, R.drawable.login_refresh_img_belongto_uc2345)
                .execute(new ImageCallback());
    }
}
