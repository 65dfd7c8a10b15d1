package com.albenex.config;

/**
 * 播放记录、收藏页用到的常量
 */
public class Constants {
    public static String RECORD_API_URL = AppConfig.SERVER_API_URL + "?ctl=record";
    // 记录页是否处于编辑状态
    public static boolean isEditMode = false;
}
