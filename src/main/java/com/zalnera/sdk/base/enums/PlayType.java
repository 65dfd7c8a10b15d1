package com.zalnera.sdk.base.enums;

/**
 * 播放类型：点播 1，直播 2
 */
public enum PlayType {
    VOD(1),
    LIVE(2);

    private final int value;

    PlayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
