package com.zendevan.activity;

/**
 * 快速登录页：每秒更新“获取验证码”按钮，到 0 时恢复按钮
 */
class FastLoginCountdownRunnable implements Runnable {
    private final FastFixedLoginActivity activity;

    FastLoginCountdownRunnable(FastFixedLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;
        if (activity.countdown > 0) {
            activity.getCodeButton.setText(activity.countdown + "S");
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.resetGetCodeButton();
        }
    }
}
