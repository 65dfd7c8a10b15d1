package com.albenex.util;

import android.content.Context;

/**
 * 启动页的启动准备：在后台线程建好应用的缓存目录（图片缓存、请求体缓存），每个进程只做一次
 */
public class AppBootstrap {
    private static AppBootstrap instance;

    private boolean started = false;

    public static synchronized AppBootstrap getInstance(Context context) {
        if (instance == null) {
            instance = new AppBootstrap();
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                FileCache fileCache = FileCache.getInstance();
                fileCache.ensureDir(fileCache.cacheDir);
                fileCache.ensureDir(fileCache.postJsonBodyDir);
            }
        });
    }
}
