package com.obrilor.video.logger;

import android.util.Log;

/**
 * 风行日志，DEBUG 打开时才输出
 */
public class FSLogcat {
    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
