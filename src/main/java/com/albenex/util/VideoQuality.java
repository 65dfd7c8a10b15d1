/*
 * Holds the fixed string values that name video quality levels, so callers compare and pass these
 * constants rather than retyping the literals.
 */
package com.albenex.util;

/**
 * 清晰度常量
 */
public class VideoQuality {

    /**
     * 原画
     */
    public static final String QUALITY_ORIGINAL = "original";
    /**
     * 标清
     */
    public static final String QUALITY_NORMAL = "normal";
    /**
     * 高清
     */
    public static final String QUALITY_HIGH = "heigh";
    /**
     * 超清
     */
    public static final String QUALITY_SUPER = "super";
    public static final String QUALITY_HD = "hd";
}
