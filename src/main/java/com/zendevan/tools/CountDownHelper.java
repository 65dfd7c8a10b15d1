package com.zendevan.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 获取验证码按钮的 60 秒倒计时，在主线程回调
 */
public class CountDownHelper {
    private static final int TOTAL_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int remaining;
    private boolean counting = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                if (listener != null) {
                    listener.onTick(remaining);
                }
                handler.postDelayed(this, 1000);
            } else {
                counting = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 从 60 秒重新开始：立即回调 onStart(60)，之后每秒 onTick，到 0 时 onFinish
     */
    public void start() {
        handler.removeCallbacks(tick);
        remaining = TOTAL_SECONDS;
        counting = true;
        if (listener != null) {
            listener.onStart(remaining);
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * 停止倒计时；正在计时时回调 onCancel
     */
    public void cancel() {
        handler.removeCallbacks(tick);
        if (counting) {
            counting = false;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public boolean isCounting() {
        return counting;
    }

    public interface CountDownListener {
        void onStart(int seconds);

        void onTick(int seconds);

        void onFinish();

        void onCancel();
    }
}
