package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.NoAd;

/**
 * Stand-in for the GDT SDK's interstitial ad (no registry serves the SDK): loadAD answers "no ad"
 * through onNoAD; with no ad there is nothing to show.
 */
public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NoAd.error());
                }
            }
        });
    }

    public void show() {
    }

    public void showAsPopupWindow() {
    }

    public void closePopupWindow() {
    }

    public void destroy() {
    }
}
