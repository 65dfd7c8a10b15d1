package com.albenex.util;

import android.content.Context;

/**
 * Logger 的另一个名字：logDebug、logInfo、logError、showToast 等沿用 Logger，
 * 这里只补上调用方用到的简写。
 */
public class LogUtil extends Logger {
    public static final boolean DEBUG = debugEnabled;

    public static void v(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logWarn(String msg) {
        logWarnTag(msg);
    }

    public static void logWithTag(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void print(String msg) {
        printConsole(msg);
    }

    public static void printTagged(String tag, String msg) {
        printConsole(tag + "--" + msg);
    }

    public static void toast(Context context, String msg) {
        showToast(context, msg);
    }
}
