package com.mivaro.oneplayer.ad.layout;

import android.content.Context;

/**
 * Stand-in for the VAST ad SDK's 前贴 ad view: no ad (see VastAdViewStandIn).
 */
public class PreRollVastAdView extends VastAdViewStandIn {

    public PreRollVastAdView(Context context) {
        super(context);
    }
}
