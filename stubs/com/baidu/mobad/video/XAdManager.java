package com.baidu.mobad.video;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.NoAd;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdManager;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu video ad SDK's manager (no registry serves the SDK): an ad context's
 * request answers "no ad" through the listeners of its "EVENT_ERROR" event, and it has no slots.
 */
public class XAdManager implements IXAdManager {
    private static XAdManager instance;

    public static synchronized IXAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new XAdManager();
        }
        return instance;
    }

    @Override
    public IXAdContext newAdContext() {
        return new AdContext();
    }

    private static class AdContext implements IXAdContext {
        private final List<IOAdEventListener> errorListeners = new ArrayList<>();

        @Override
        public void setActivity(Activity activity) {
        }

        @Override
        public void setVideoDisplayBase(ViewGroup base) {
        }

        @Override
        public void setVideoDisplayBaseWidth(int width) {
        }

        @Override
        public void setVideoDisplayBaseHeight(int height) {
        }

        @Override
        public void setAdServerRequestingTimeout(int millis) {
        }

        @Override
        public void setAdCreativeLoadingTimeout(int millis) {
        }

        @Override
        public IXAdProd newPrerollAdSlot(String slotId, int duration, int type) {
            return null;
        }

        @Override
        public IXAdProd getSlotById(String slotId) {
            return null;
        }

        @Override
        public void addEventListener(String event, IOAdEventListener listener) {
            if ("EVENT_ERROR".equals(event)) {
                errorListeners.add(listener);
            }
        }

        @Override
        public void submitRequest() {
            NoAd.post(new Runnable() {
                @Override
                public void run() {
                    IOAdEvent error = new IOAdEvent() {
                    };
                    for (IOAdEventListener listener : errorListeners) {
                        listener.run(error);
                    }
                }
            });
        }

        @Override
        public void setActivityState(IXAdConstants4PDK.ActivityState state) {
        }
    }
}
