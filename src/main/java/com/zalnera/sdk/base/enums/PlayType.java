package com.zalnera.sdk.base.enums;

/**
 * 播放类型：点播或直播
 */
public enum PlayType {
    VOD,
    LIVE
}
