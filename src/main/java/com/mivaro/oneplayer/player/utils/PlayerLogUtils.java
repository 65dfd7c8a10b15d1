package com.mivaro.oneplayer.player.utils;

import android.util.Log;

/**
 * 播放器内核层日志，info 级只在 debug 打开时输出
 */
public class PlayerLogUtils {

    private static final String TAG = "oneplayer_kernel";

    public static boolean debug = false;

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
