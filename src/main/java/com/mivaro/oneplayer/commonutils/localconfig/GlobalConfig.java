package com.mivaro.oneplayer.commonutils.localconfig;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * PlayerSDK 初始化时写入的全局信息
 */
public class GlobalConfig {

    private static AppInfo sAppInfo;
    private static String sAppVerCode;
    private static String sAppVerName;
    private static String sChannel;
    private static String sUuid;
    private static String sPlayerLogDir;
    private static String sLatitude;
    private static String sLongitude;
    private static String sAccuracy;
    private static List<String> sScenes;

    public static void setAppInfo(AppInfo appInfo) {
        sAppInfo = appInfo;
    }

    public static AppInfo getAppInfo() {
        return sAppInfo;
    }

    public static String getAppid() {
        return sAppInfo == null ? "" : sAppInfo.getAppId();
    }

    public static void setAppVer(String verCode, String verName) {
        sAppVerCode = verCode;
        sAppVerName = verName;
    }

    /**
     * 接入方设置的版本名，未设置时读应用自身的
     */
    public static String getAppVer(Context context) {
        if (sAppVerName != null) {
            return sAppVerName;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVerCode() {
        return sAppVerCode;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static void setUuid(String uuid) {
        sUuid = uuid;
    }

    public static String getUuid(Context context) {
        return sUuid == null ? "" : sUuid;
    }

    public static void setPlayerLogDir(String dir) {
        sPlayerLogDir = dir;
    }

    public static String getPlayerLogDir() {
        return sPlayerLogDir;
    }

    public static void setLocation(String latitude, String longitude, String accuracy) {
        if (latitude != null) {
            sLatitude = latitude;
        }
        if (longitude != null) {
            sLongitude = longitude;
        }
        if (accuracy != null) {
            sAccuracy = accuracy;
        }
    }

    public static String getLatitude() {
        return sLatitude;
    }

    public static String getLongitude() {
        return sLongitude;
    }

    public static String getAccuracy() {
        return sAccuracy;
    }

    public static void setScenes(List<String> scenes) {
        sScenes = scenes;
    }

    public static List<String> getScenes() {
        return sScenes;
    }
}
