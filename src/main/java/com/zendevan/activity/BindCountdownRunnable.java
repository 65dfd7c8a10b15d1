package com.zendevan.activity;

/**
 * 绑定邮箱页：每秒更新“获取验证码”按钮，到 0 时恢复按钮
 */
class BindCountdownRunnable implements Runnable {
    private final BindEmailActivity activity;

    BindCountdownRunnable(BindEmailActivity activity) {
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
