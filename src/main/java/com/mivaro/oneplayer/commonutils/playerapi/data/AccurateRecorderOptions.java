package com.mivaro.oneplayer.commonutils.playerapi.data;

/**
 * 接入方给的录制参数
 */
public class AccurateRecorderOptions {
    public String publishUrl;
    public long startPositionMs;
    public long endPositionMs;

    @Override
    public String toString() {
        return "AccurateRecorderOptions{publishUrl=" + publishUrl + ", start=" + startPositionMs + ", end=" + endPositionMs + "}";
    }
}
