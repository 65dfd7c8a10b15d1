package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the GDT SDK's native ad data (no registry serves the SDK; the stand-in loads none).
 */
public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    void onExposured(View view);

    void onClicked(View view);
}
