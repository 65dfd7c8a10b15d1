package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for the Tencent Bugly SDK's entry (the served package reports to Bugly's servers):
 * init keeps nothing and sends nothing.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}
