package com.mivaro.oneplayer.utils.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放器后台任务线程池
 */
public class ThreadPool {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void add(Runnable runnable) {
        if (runnable != null) {
            sExecutor.execute(runnable);
        }
    }
}
