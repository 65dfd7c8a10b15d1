package com.mivaro.oneplayer.commonutils.control.model;

/**
 * 对外展示的广告信息
 */
public class OutAdInfo {
    private int adType;
    private int duration;
    private String clickUrl;

    public OutAdInfo(int adType, int duration, String clickUrl) {
        this.adType = adType;
        this.duration = duration;
        this.clickUrl = clickUrl;
    }

    public int getAdType() {
        return adType;
    }

    public int getDuration() {
        return duration;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
