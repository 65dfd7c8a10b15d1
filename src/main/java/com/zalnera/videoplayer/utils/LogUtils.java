package com.zalnera.videoplayer.utils;

import android.util.Log;

/**
 * 播放器模块日志工具
 */
public class LogUtils {

    private static final String TAG = "pptv_player";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
