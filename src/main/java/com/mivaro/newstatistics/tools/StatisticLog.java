package com.mivaro.newstatistics.tools;

import android.util.Log;

/**
 * 统计日志，debug 模式下才输出 debug 与 info
 */
public class StatisticLog {

    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
