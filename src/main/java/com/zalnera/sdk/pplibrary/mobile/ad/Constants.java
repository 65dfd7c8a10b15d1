package com.zalnera.sdk.pplibrary.mobile.ad;

/**
 * SDK 常量
 */
public class Constants {
    /**
     * 统计与播放器使用的渠道
     */
    public static final String CHANNEL = "androidphone";
}
