package com.zendevan.activity;

/**
 * 邮箱验证页：每秒更新“获取验证码”按钮，到 0 时恢复按钮
 */
class EmailVerifyCountdownRunnable implements Runnable {
    private final ModifyBindedEmailByEmailActivity activity;

    EmailVerifyCountdownRunnable(ModifyBindedEmailByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;
        if (activity.countdown > 0) {
            activity.sendCodeButton.setText(activity.countdown + "秒后重发");
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.resetSendButton();
        }
    }
}
