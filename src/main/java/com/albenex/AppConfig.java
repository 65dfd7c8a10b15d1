/*
 * Holds build-time constants for the app: package name, flavor, debug switch, build type, version
 * name and a success code, all static finals.
 */
package com.albenex;

/**
 * 这个文件放在项目的主包下
 */
public final class AppConfig {
    // 当前包名
    public final static String packageName = "com.albenex";
    // 自定义信息
    public final static String flavor = "";
    // 是否开启调试模式
    public final static boolean debug = false;
    // buildType
    public final static String buildType = "release";
    //版本号
    public static final String versionName = "6.5.5";
    public static final int successCode = 200;
}
