package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.zalnera.sdk.pplibrary.common.PpSdkConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    private static final String PREFS = "pp_sdk_device";
    private static final String KEY_UUID = "uuid";

    /**
     * 本机的 UUID：第一次生成后保存，以后不变
     */
    public static synchronized String generateUUID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * SDK 初始化时生成的设备标识
     */
    public static String getDeviceId() {
        if (PpSdkConfig.mDeviceId == null && PpSdkConfig.application != null) {
            PpSdkConfig.mDeviceId = generateUUID(PpSdkConfig.application);
        }
        return PpSdkConfig.mDeviceId == null ? "" : PpSdkConfig.mDeviceId;
    }

    /**
     * wlan0 的硬件地址，取不到时为空串
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 无网卡信息
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
