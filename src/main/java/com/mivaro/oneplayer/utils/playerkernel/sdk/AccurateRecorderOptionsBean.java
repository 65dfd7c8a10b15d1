package com.mivaro.oneplayer.utils.playerkernel.sdk;

/**
 * 内核录制参数
 */
public class AccurateRecorderOptionsBean {
    public String publishUrl;
    public long startPositionMs;
    public long endPositionMs;

    @Override
    public String toString() {
        return "AccurateRecorderOptionsBean{publishUrl=" + publishUrl + ", start=" + startPositionMs + ", end=" + endPositionMs + "}";
    }
}
