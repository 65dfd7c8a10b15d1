package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK's splash listener (no registry serves the SDK).
 */
public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
