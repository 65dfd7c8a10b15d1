package com.albenex.util;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * 加载中的网速：每秒取一次本应用收到的字节数，把这一秒的速度（如 "128KB/s"）交给监听者（主线程）。
 */
public class SpeedMonitor {

    private static final long INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeedListener listener;
    private long lastBytes = -1;
    private boolean running = false;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            long bytes = Math.max(0, TrafficStats.getUidRxBytes(Process.myUid()));
            if (lastBytes >= 0 && listener != null) {
                listener.onSpeedUpdate(format(bytes - lastBytes));
            }
            lastBytes = bytes;
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            lastBytes = -1;
            handler.post(sample);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(sample);
    }

    public void release() {
        stop();
        listener = null;
    }

    /** 每秒字节数写成 KB/s 或 MB/s */
    static String format(long bytesPerSecond) {
        if (bytesPerSecond < 0) {
            bytesPerSecond = 0;
        }
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format("%.1fMB/s", bytesPerSecond / 1024f / 1024f);
        }
        return (bytesPerSecond / 1024) + "KB/s";
    }

    public interface SpeedListener {
        void onSpeedUpdate(String content);
    }
}
