package com.mivaro.oneplayer.ad.layout;

import android.content.Context;

/**
 * Stand-in for the VAST ad SDK's 暂停 ad view: no ad (see VastAdViewStandIn).
 */
public class PauseVastAdView extends VastAdViewStandIn {

    public PauseVastAdView(Context context) {
        super(context);
    }
}
