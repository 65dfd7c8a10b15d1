package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Baidu feed ad SDK's ad data (no registry serves the SDK; the stand-in loads
 * none).
 */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getMultiPicUrls();

    void recordImpression(View view);

    void handleClick(View view);
}
