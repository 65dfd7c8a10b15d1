/*
 * Thin wrappers over Android Log, standard output and Toast. Every log and print method except
 * logMessage checks the public static debugEnabled, which starts true and is changed by assigning
 * it directly. The Tag variants, logVerbose and printConsole use the fixed tag "KmCinema".
 */
package com.albenex.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logger {
    /**
     * Checked on every call, so a new value applies from the next log line.
     */
    public static boolean debugEnabled = true;

    private static final String TAG = "KmCinema";

    /** 空实现，开关由 debugEnabled 字段控制 **/
    public static void setDebugEnabled(boolean enabled) {
    }

    public static void logDebug(String tag, String content) {
        if (debugEnabled) {
            Log.d(tag, content);
        }
    }

    public static void logError(String tag, String content) {
        if (debugEnabled) {
            Log.e(tag, content);
        }
    }

    public static void logWarn(String tag, String content) {
        if (debugEnabled) {
            Log.w(tag, content);
        }
    }

    /**
     * Ignores debugEnabled and always logs at info level under the tag "msg".
     */
    public static void logMessage(String msg) {
        Log.i("msg", msg);
    }

    public static void logDebugTag(String content) {
        if (debugEnabled) {
            Log.d(TAG, content);
        }
    }

    public static void logInfoTag(String content) {
        if (debugEnabled) {
            Log.i(TAG, content);
        }
    }

    public static void logInfo(String tag, String content) {
        if (debugEnabled) {
            Log.i(tag, content);
        }
    }

    public static void logVerbose(String content) {
        if (debugEnabled) {
            Log.v(TAG, content);
        }
    }

    public static void logWarnTag(String content) {
        if (debugEnabled) {
            Log.w(TAG, content);
        }
    }

    public static void logErrorTag(String content) {
        if (debugEnabled) {
            Log.e(TAG, content);
        }
    }

    /**
     * 控制台输出
     */
    public static void printConsole(String content) {
        if (debugEnabled) {
            // Prefixed with the tag and "--", so "started" prints as "KmCinema--started".
            System.out.println(TAG + "--" + content);
        }
    }

    /**
     * Toast简便调用
     */
    public static void showToast(Context context, String msg) {
        // A null context is ignored. Toast.makeText needs a thread with a Looper, normally the
        // main thread.
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
