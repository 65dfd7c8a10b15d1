package com.zendevan.tools;

/**
 * 短信验证码倒计时：每秒回调剩余秒数，结束或取消时回调 timerFinish
 */
public class SmsTimer extends CountDownHelper {

    public void setCallback(final SmsTimerCallback callback) {
        setListener(new CountDownListener() {
            @Override
            public void onStart(int seconds) {
                callback.timeChange(seconds);
            }

            @Override
            public void onTick(int seconds) {
                callback.timeChange(seconds);
            }

            @Override
            public void onFinish() {
                callback.timerFinish();
            }

            @Override
            public void onCancel() {
                callback.timerFinish();
            }
        });
    }

    public interface SmsTimerCallback {
        void timeChange(int time);

        void timerFinish();
    }
}
