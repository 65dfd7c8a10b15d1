package com.mivaro.oneplayer.ad.common.vast;

import android.content.Context;

/**
 * Stand-in for the third-party ad monitoring SDK the ad module starts: it records and sends nothing.
 */
public class VastAdMonitor {

    public static void initAdMaster(Context context) {
    }
}
