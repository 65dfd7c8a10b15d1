package com.albenex.config;

/**
 * 频道类型的中文名
 */
public class ChannelNames {
    public static String getTypeLabel(String type) {
        return ContentType2.getTypeLabel(type);
    }
}
