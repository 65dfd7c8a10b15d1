package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu ad SDK's splash ad (no registry serves the SDK): the request made by the
 * constructor answers "no ad" through onAdFailed.
 */
public class SplashAd {

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
                    boolean canClick) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NoAd.REASON);
            }
        });
    }
}
