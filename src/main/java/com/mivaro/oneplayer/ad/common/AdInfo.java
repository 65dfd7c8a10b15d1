package com.mivaro.oneplayer.ad.common;

/**
 * 正在展示的广告
 */
public class AdInfo {
    private final int totalTime;
    private final String clickUrl;

    public AdInfo(int totalTime, String clickUrl) {
        this.totalTime = totalTime;
        this.clickUrl = clickUrl;
    }

    /**
     * 广告总时长，秒
     */
    public int getTotalTime() {
        return totalTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
