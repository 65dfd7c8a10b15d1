package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the Pangle ad SDK's banner ad (no registry serves the SDK; the stand-in loads none).
 */
public interface TTBannerAd {
    View getBannerView();

    void setSlideIntervalTime(int millis);
}
