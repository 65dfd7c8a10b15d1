package com.albenex.config;

/**
 * 频道分类的类型
 */
public class ContentType {
    public static final String TYPE_SHORT_VIDEO = ContentType2.TYPE_SHORT_VIDEO;
}
