/*
 * Host-side callback contract through which the ad classes report lifecycle events such as
 * finishing, skipping and clicks.
 */
package com.albenex.dex_second.ad.nativead;

import android.view.View;

import com.albenex.dex_second.bean.AdDataEntity;

public interface NativeAdCallback {
    void onAdFinished();

    void onAdDataReady(final AdDataEntity data);

    void onViewAttached(View adView);

    void onSkip();

    void onViewClicked(View view);

    void onAdClick();

    void onDetailClick();
}
