package com.albenex.util;

import android.content.Context;
import android.os.Handler;

/**
 * 播放时间更新：start 后每秒在主线程回调一次 onTick，pause/stop 停止
 */
public class PeriodicTicker {
    private static final long INTERVAL = 1000L;

    private final Handler handler;
    private TickListener listener;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (listener != null) {
                listener.onTick();
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public interface TickListener {
        void onTick();
    }

    public PeriodicTicker(Context context, TickListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        listener = null;
    }
}
