package com.tencent.moduleupdate;

import android.util.Log;

/** Stand-in for the log of Tencent's module updater (com.tencent.moduleupdate.ModuleUpdateLog): the Android log, at the given android.util.Log priority. */
public class ModuleUpdateLog {

    public static void printTag(String file, int line, int priority, String tag, String msg) {
        Log.println(priority, tag, "[" + file + "] " + msg);
    }
}
