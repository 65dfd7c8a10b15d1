package com.mivaro.oneplayer.ad.common.countdown;

/**
 * 广告倒计时，秒
 */
public class AdCountDownData {
    private final int leftTime;
    private final int totalTime;

    public AdCountDownData(int leftTime, int totalTime) {
        this.leftTime = leftTime;
        this.totalTime = totalTime;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public int getTotalTime() {
        return totalTime;
    }
}
