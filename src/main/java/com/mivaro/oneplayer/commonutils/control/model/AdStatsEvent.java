package com.mivaro.oneplayer.commonutils.control.model;

/**
 * 广告统计事件
 */
public class AdStatsEvent {
    private int event;
    private int errorCode;

    public AdStatsEvent(int event, int errorCode) {
        this.event = event;
        this.errorCode = errorCode;
    }

    public int getEvent() {
        return event;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
