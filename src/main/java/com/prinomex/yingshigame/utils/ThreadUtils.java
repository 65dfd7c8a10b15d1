package com.prinomex.yingshigame.utils;

import com.albenex.util.ThreadUtil;

/**
 * 后台任务交给应用的线程池
 */
public class ThreadUtils {

    public static void newCachedThreadPool(Runnable runnable) {
        ThreadUtil.execute(runnable);
    }
}
