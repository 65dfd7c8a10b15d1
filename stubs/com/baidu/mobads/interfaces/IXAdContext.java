package com.baidu.mobads.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;

/**
 * Stand-in for the Baidu video ad SDK's ad context (no registry serves the SDK).
 */
public interface IXAdContext {
    void setActivity(Activity activity);

    void setVideoDisplayBase(ViewGroup base);

    void setVideoDisplayBaseWidth(int width);

    void setVideoDisplayBaseHeight(int height);

    void setAdServerRequestingTimeout(int millis);

    void setAdCreativeLoadingTimeout(int millis);

    IXAdProd newPrerollAdSlot(String slotId, int duration, int type);

    IXAdProd getSlotById(String slotId);

    void addEventListener(String event, IOAdEventListener listener);

    void submitRequest();

    void setActivityState(IXAdConstants4PDK.ActivityState state);
}
