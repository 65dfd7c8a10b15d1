package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.NoAd;

/**
 * Stand-in for the GDT SDK's splash ad (no registry serves the SDK): the request made by the
 * constructor answers "no ad" through onNoAD.
 */
public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    SplashADListener listener) {
        this(activity, container, skipView, appId, posId, listener, 0);
    }

    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NoAd.error());
            }
        });
    }
}
