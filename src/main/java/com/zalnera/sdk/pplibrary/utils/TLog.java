/*
 * Writes caller-tagged Android log lines: each public method captures a stack trace, records the
 * calling file, method and line in static fields, and builds a tag from them before passing the
 * message to android.util.Log. The verbose, debug, info and warn variants write only while
 * SettingConfig.debug or SettingConfig.logOpen is set, while the error variants always write. The
 * recorded fields are shared by every call, so getMethodNames has to run before generateTag for
 * the tag to name the current caller.
 */
package com.zalnera.sdk.pplibrary.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalnera.sdk.pplibrary.common.SettingConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类
 */
public final class TLog {
    private TLog() {
    }

    /**
     * Prefix placed before every generated tag, ahead of the bracketed caller details.
     */
    private static final String DEFAULT_TAG = "PpSdkConfig";
    /**
     * These three fields are overwritten on each logging call by getMethodNames and read back by
     * createLog, so they hold only the most recent caller.
     */
    private static String className;//类名
    private static String methodName;//方法名
    private static int lineNumber;//行数

    /**
     * Logs at verbose level only while either config flag is set; with both off, it neither walks
     * the stack nor writes anything.
     */
    public static void v(String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            // Element 0 of the new trace is this logging method itself, which is why
            // getMethodNames reads element 1, the code that called it.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.v(generateTag(null), msg, null);
        }
    }

    public static void v(String tag, String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.v(generateTag(tag), msg, null);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.v(generateTag(tag), msg, tr);
        }
    }

    public static void d(String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.d(generateTag(null), msg, null);
        }
    }

    public static void d(String tag, String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.d(generateTag(tag), msg, null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.d(generateTag(tag), msg, tr);
        }
    }

    public static void i(String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.i(generateTag(null), msg, null);
        }
    }

    public static void i(String tag, String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.i(generateTag(tag), msg, null);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.i(generateTag(tag), msg, tr);
        }
    }

    public static void w(String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.w(generateTag(null), msg, null);
        }
    }

    public static void w(String tag, String msg) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.w(generateTag(tag), msg, null);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (SettingConfig.debug || SettingConfig.logOpen) {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            getMethodNames(stackTrace);
            Log.w(generateTag(tag), msg, tr);
        }
    }

    /**
     * Unlike the other levels, error logging has no config check, so these calls write even in
     * release configurations with both flags off.
     */
    public static void e(String msg) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        getMethodNames(stackTrace);
        Log.e(generateTag(null), msg, null);
    }

    public static void e(String tag, String msg) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        getMethodNames(stackTrace);
        Log.e(generateTag(tag), msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        getMethodNames(stackTrace);
        Log.e(generateTag(tag), msg, tr);
    }

    /**
     * Formats an epoch-millisecond value as "yyyy-MM-dd HH:mm:ss" in the Chinese locale, building
     * a new formatter on each call.
     */
    private static String getTime(long currentTimeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(new Date(currentTimeMillis));
    }

    /**
     * Reads the caller fields last set by getMethodNames, so calling it directly from outside
     * reuses whatever caller the previous logging call recorded.
     */
    public static String generateTag(String tag) {
        return DEFAULT_TAG + ":" + createLog(tag);
    }

    private static String createLog(String tag) {
        StringBuilder sb = new StringBuilder();
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        sb.append("[");
        sb.append(tag);
        sb.append("--");
        sb.append(className);
        sb.append(":");
        sb.append(methodName);
        sb.append("+");
        sb.append(lineNumber);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Stores the source file name rather than the class name, so a nested class shows its outer
     * file's name.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();//类名
        methodName = sElements[1].getMethodName();//方法名
        lineNumber = sElements[1].getLineNumber();//行数
    }
}
