package com.mivaro.oneplayer.ad.layout;

import android.content.Context;

/**
 * Stand-in for the VAST ad SDK's mid-roll ad view: no ad (see VastAdViewStandIn), so there is no
 * countdown before one either.
 */
public class MiddleRollVastAdView extends VastAdViewStandIn {

    public MiddleRollVastAdView(Context context) {
        super(context);
    }

    public void preCountDown() {
    }
}
