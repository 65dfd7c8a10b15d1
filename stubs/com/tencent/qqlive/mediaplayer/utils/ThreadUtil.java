package com.tencent.qqlive.mediaplayer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Tencent player SDK's worker pool (com.tencent.qqlive.mediaplayer.utils.ThreadUtil). */
public class ThreadUtil {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
