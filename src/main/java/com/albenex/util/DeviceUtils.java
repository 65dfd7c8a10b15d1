package com.albenex.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.LinkedHashMap;

/**
 * AppUtils 的另一个名字：设备、版本信息沿用 AppUtils，这里只补上调用方用到的别名。
 */
public class DeviceUtils extends AppUtils {

    public static String getAppName(Context context) {
        return getAppLabel(context);
    }

    public static String getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return null != packageInfo ? String.valueOf(packageInfo.versionCode) : "0";
    }

    public static long getCurrentVersion() {
        return getVersionCode();
    }

    public static long getApkVersion(String path) {
        return getArchiveVersionCode(path);
    }

    /**
     * 安装下载好的升级包
     */
    public static void installApk() {
        installLocalApk();
    }

    public static String getDeviceId(Context context) {
        return getDeviceUuid(context);
    }

    public static String getDeviceNo(Context context) {
        return getDeviceUuid(context);
    }

    public static String getDensity(Context context) {
        return getDensityDpi(context);
    }

    public static String getResolutionWidth(Context context) {
        return getScreenWidth(context);
    }

    public static String getResolutionHeight(Context context) {
        return getScreenHeight(context);
    }

    public static String getIpAddress() {
        return getLocalIpAddress();
    }

    public static String getTimeString() {
        return getCurrentTime();
    }

    /**
     * 请求里带上的设备信息
     */
    public static LinkedHashMap<String, String> getDeviceInfo(Context context) {
        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        info.put("imei", getImei(context));
        info.put("android_id", getAndroidId(context));
        info.put("model", getDeviceModel());
        info.put("os_version", getSystemVersion());
        info.put("version", getVersionName(context));
        info.put("channel", getChannel(context));
        return info;
    }
}
