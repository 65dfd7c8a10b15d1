package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Baidu ad SDK's interstitial (pause) ad (no registry serves the SDK): a load
 * answers "no ad" through onAdFailed; with no ad there is nothing to show.
 */
public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, AdSize size, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAdForVideoApp(int width, int height) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NoAd.REASON);
                }
            }
        });
    }

    public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
    }

    public void destroy() {
        listener = null;
    }
}
