package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the GDT SDK stand-in (no registry serves the SDK): there is no ad server here, so every
 * load answers "no ad", posted on the main looper as the SDK answers.
 */
public class NoAd {
    public static final int NO_AD = 5004;

    public static AdError error() {
        return new AdError(NO_AD);
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
