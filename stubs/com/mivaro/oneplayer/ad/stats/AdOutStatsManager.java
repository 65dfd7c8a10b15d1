package com.mivaro.oneplayer.ad.stats;

import android.os.Handler;

/**
 * Stand-in for the ad SDK's statistics events to the host; with no ad ever shown there are none.
 */
public class AdOutStatsManager {

    private static final AdOutStatsManager sInstance = new AdOutStatsManager();

    public static AdOutStatsManager getInstance() {
        return sInstance;
    }

    public void init(Handler handler) {
    }
}
