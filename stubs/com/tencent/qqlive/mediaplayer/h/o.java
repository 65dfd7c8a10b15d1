package com.tencent.qqlive.mediaplayer.h;

import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.mediaplayer.utils.DeviceUtil;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Stand-in for the Tencent player SDK's device helper that its module updater calls by its short name
 * (com.tencent.qqlive.mediaplayer.h.o). The stand-in reads no device identifiers (IMEI, IMSI, MAC, device id):
 * they are empty. CPU architecture codes: 1 x86, 2 MIPS, 6 ARMv7, 7 ARM64, 0 other.
 */
public class o {

    /** IMEI: not read */
    public static String a(Context context) {
        return "";
    }

    /** IMSI: not read */
    public static String b(Context context) {
        return "";
    }

    /** device id: not read */
    public static String c(Context context) {
        return "";
    }

    /** MAC address: not read */
    public static String d(Context context) {
        return "";
    }

    /** the app market id the host was built for: none */
    public static int o(Context context) {
        return 0;
    }

    /** network type, as DeviceUtil.getNetworkType */
    public static int g(Context context) {
        return DeviceUtil.getNetworkType(context);
    }

    /** number of CPU cores */
    public static int e() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** highest CPU frequency in kHz, 0 when unknown */
    public static long c() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /** CPU architecture code of the device's first ABI */
    public static int g() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("x86")) {
            return 1;
        } else if (abi.startsWith("mips")) {
            return 2;
        } else if (abi.equals("arm64-v8a")) {
            return 7;
        } else if (abi.equals("armeabi-v7a")) {
            return 6;
        }
        return 0;
    }
}
