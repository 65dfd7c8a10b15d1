package com.valsaro.api;

/**
 * 搜狐播放器的全局设置：自动连播、跳过片头、首选清晰度。
 */
public class SohuPlayerSetting {
    private static boolean needAutoNext = true;
    private static boolean needSkipHeader = true;
    /** 1 流畅，2 高清，3 超清，4 原画 */
    private static int preferDefinition = 2;

    public static void setNeedAutoNext(boolean autoNext) {
        needAutoNext = autoNext;
    }

    public static boolean isNeedAutoNext() {
        return needAutoNext;
    }

    public static void setNeedSkipHeader(boolean skipHeader) {
        needSkipHeader = skipHeader;
    }

    public static boolean isNeedSkipHeader() {
        return needSkipHeader;
    }

    public static void setPreferDefinition(int definition) {
        preferDefinition = definition;
    }

    public static int getPreferDefinition() {
        return preferDefinition;
    }
}
