package com.tencent.ads.service;

/**
 * Stand-in for the ad server's settings of Tencent's player SDK, called by its short name (com.tencent.ads.service.a):
 * the seconds of ad that must be watched before it can be closed (T) and the server's skip text. There is no ad
 * server here, so nothing must be watched and there is no text.
 */
public class a {

    private static final a INSTANCE = new a();

    private int trueViewCountDown;
    private String skipAdText;

    public static a t() {
        return INSTANCE;
    }

    public int T() {
        return trueViewCountDown;
    }

    public String getSkipAdText() {
        return skipAdText;
    }
}
