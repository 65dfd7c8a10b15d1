package com.mivaro.oneplayer.ad.layout;

import android.content.Context;

import com.mivaro.oneplayer.ad.common.vast.model.AdStatusEnums;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;

/**
 * Stand-in for the VAST ad SDK's ad views, whose ads come from the ad server. The server can't be
 * had: every load answers "no ad" the way a failed VAST request does, with the ERROR status and
 * the end-of-ads message (6) on the wrapper's handler, so the player goes on to the programme.
 */
abstract class VastAdViewStandIn extends BaseAdView {

    private static final int MSG_AD_COMPLETE = 6;

    VastAdViewStandIn(Context context) {
        super(context);
    }

    @Override
    protected boolean loadAd() {
        if (!super.loadAd()) {
            return false;
        }
        final android.os.Handler handler = adviewHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (compareAndSet(AdStatusEnums.REQUESTING, AdStatusEnums.ERROR)) {
                        handler.sendEmptyMessage(MSG_AD_COMPLETE);
                    }
                }
            });
        }
        return true;
    }

    @Override
    boolean needDispatchNextClickEvent(boolean isAdEventPrepared, int screenType) {
        return false;
    }

    @Override
    void prepareImage(VastAdInfo vastAdInfo) {
    }

    @Override
    void prepareVideo(VastAdInfo vastAdInfo) {
    }

    @Override
    void changeScreenType(int screenType) {
    }
}
