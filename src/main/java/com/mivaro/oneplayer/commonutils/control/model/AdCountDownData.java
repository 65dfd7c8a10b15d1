package com.mivaro.oneplayer.commonutils.control.model;

/**
 * 广告倒计时：剩余与总时长，秒
 */
public class AdCountDownData {
    private int leftTime;
    private int adTotalTime;

    public AdCountDownData(int leftTime, int adTotalTime) {
        this.leftTime = leftTime;
        this.adTotalTime = adTotalTime;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public int getAdTotalTime() {
        return adTotalTime;
    }
}
