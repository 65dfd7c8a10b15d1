package com.tencent.ads.service;

/**
 * Stand-in for the ad settings of Tencent's player SDK (com.tencent.ads.service.AppAdConfig): the host's choices for
 * the ad count-down. The ad service has no ads here; these are the plain settings a host starts with.
 */
public class AppAdConfig {

    private static final AppAdConfig INSTANCE = new AppAdConfig();

    private boolean showSkip = true;
    private boolean showCountDown = true;
    private boolean warnerHaveAd = false;
    private String skipAdText;

    public static AppAdConfig getInstance() {
        return INSTANCE;
    }

    public boolean isShowSkip() {
        return showSkip;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    public boolean shouldWarnerHaveAd() {
        return warnerHaveAd;
    }

    public String getSkipAdText() {
        return skipAdText;
    }
}
