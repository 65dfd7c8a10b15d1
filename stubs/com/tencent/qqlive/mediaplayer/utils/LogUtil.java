package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

/**
 * Stand-in for the Tencent player SDK's log (com.tencent.qqlive.mediaplayer.utils.LogUtil): writes to the Android
 * log. Levels are the SDK's: 10 error, 20 warning, 30 info, 40 debug, 50 verbose; debug and verbose only when the
 * host enables debugging.
 */
public class LogUtil {

    private static boolean debug = false;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static void printTag(String file, int line, int level, String tag, String msg) {
        if (level >= 40 && !debug) {
            return;
        }
        int priority = level <= 10 ? Log.ERROR : level <= 20 ? Log.WARN : level <= 30 ? Log.INFO
                : level <= 40 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag, "[" + file + "] " + msg);
    }

    public static void log(String file, int line, int level, String tag, String msg) {
        printTag(file, line, level, tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
