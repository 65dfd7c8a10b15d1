package com.tencent.ads.utility;

import android.util.Log;

/** Stand-in for the ad log of Tencent's player SDK (com.tencent.ads.utility.SLog). */
public class SLog {

    public static void d(String msg) {
        Log.d("TencentAd", String.valueOf(msg));
    }
}
