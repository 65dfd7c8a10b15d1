package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK's manager factory (no registry serves the SDK). There is no ad
 * server here: every load of the TTAdNative it makes answers "no ad" through the listener's
 * onError, posted on the main looper as the SDK answers.
 */
public class TTAdManagerFactory {
    public static final int NO_AD = 20001;
    private static TTAdManager manager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager() {
                @Override
                public TTAdNative createAdNative(Context context) {
                    return new NoAdNative();
                }
            };
        }
        return manager;
    }

    private static class NoAdNative implements TTAdNative {

        private void noAd(final ErrorListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            noAd(listener);
        }

        @Override
        public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
            noAd(listener);
        }

        @Override
        public void loadInteractionAd(AdSlot adSlot, InteractionAdListener listener) {
            noAd(listener);
        }
    }
}
