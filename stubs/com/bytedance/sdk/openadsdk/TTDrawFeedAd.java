package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's full-screen video feed ad (no registry serves the SDK; the
 * stand-in loads none).
 */
public interface TTDrawFeedAd {
    void setActivityForDownloadApp(Activity activity);

    void setCanInterruptVideoPlay(boolean can);

    void setPauseIcon(Bitmap icon, int size);

    View getAdView();

    String getTitle();

    String getDescription();

    String getButtonText();

    String getSource();

    TTImage getIcon();

    /** The caller passes no interaction callback (null), so its type is left open. */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    Object interactionListener);
}
