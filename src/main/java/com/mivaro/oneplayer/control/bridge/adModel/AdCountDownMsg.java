package com.mivaro.oneplayer.control.bridge.adModel;

/**
 * 对外的广告倒计时
 */
public class AdCountDownMsg {
    private int leftTime;
    private int totalTime;

    public AdCountDownMsg(int leftTime, int totalTime) {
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
