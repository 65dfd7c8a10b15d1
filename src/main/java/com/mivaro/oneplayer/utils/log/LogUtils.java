package com.mivaro.oneplayer.utils.log;

import android.util.Log;

/**
 * 播放器日志工具，error 级日志总是输出，debug、info 级日志只在 debug 打开时输出
 */
public class LogUtils {

    private static final String TAG = "oneplayer";

    /**
     * debug、info 级日志开关
     */
    public static boolean debug = false;

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
