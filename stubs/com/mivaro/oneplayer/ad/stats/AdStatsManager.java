package com.mivaro.oneplayer.ad.stats;

import android.content.Context;

/**
 * Stand-in for the ad SDK's reporting to the ad server: it records and sends nothing.
 */
public class AdStatsManager {

    private static AdStatsManager sInstance;

    public static synchronized AdStatsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdStatsManager();
        }
        return sInstance;
    }

    public void init(String vvid, String adId, String extra) {
    }
}
