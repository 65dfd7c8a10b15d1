package com.mivaro.oneplayer.ad.common;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;

/**
 * Stand-in for the ad SDK's client of the ad server. The server can't be had, so there is no
 * mid-roll policy: null, as when the request fails.
 */
public class AdService {

    private static AdService sInstance;

    public static synchronized AdService get(Context context) {
        if (sInstance == null) {
            sInstance = new AdService();
        }
        return sInstance;
    }

    public VastMidRollAdPolicy getMidRollPolicy(AdParam adParam) {
        return null;
    }
}
