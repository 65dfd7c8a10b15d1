package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the Pangle ad SDK's interstitial ad (no registry serves the SDK; the stand-in loads
 * none).
 */
public interface TTInteractionAd {

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    void setAdInteractionListener(AdInteractionListener listener);

    void showInteractionAd(Activity activity);
}
