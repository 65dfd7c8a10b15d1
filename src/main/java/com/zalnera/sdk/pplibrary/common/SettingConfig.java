package com.zalnera.sdk.pplibrary.common;

public class SettingConfig {
    /**
     * Global switches read from other classes. debug is set through PpSdkConfig.debugEnable.
     */
    public static boolean logOpen =true;            //打开或关闭打印日志
    public static boolean internal = false;
    public static boolean debug = false;//开启debug日志
}
