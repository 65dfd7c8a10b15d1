package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Tencent Bugly SDK's CrashReport (the served package reports to Bugly's
 * servers): records nothing and sends nothing.
 */
public class CrashReport {

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }

    public static void closeCrashReport() {
    }

    public static void closeNativeReport() {
    }
}
