package com.mivaro.oneplayer.ad.layout;

import android.content.Context;

/**
 * Stand-in for the VAST ad SDK's 后贴 ad view: no ad (see VastAdViewStandIn).
 */
public class EndRollVastAdView extends VastAdViewStandIn {

    public EndRollVastAdView(Context context) {
        super(context);
    }
}
