package com.baidu.mobads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Baidu ad SDK stand-in (no registry serves the SDK): there is no ad server here, so
 * every load answers "no ad", posted on the main looper as the SDK answers.
 */
public class NoAd {
    public static final String REASON = "no ad";

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
