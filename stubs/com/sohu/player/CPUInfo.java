package com.sohu.player;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Stand-in for the Sohu player SDK's CPU info (com.sohu.player.CPUInfo): read once from /proc/cpuinfo and the
 * device's ABIs.
 */
public class CPUInfo {

    private static CPUInfo instance;

    private String hardware = "";
    private String features = "";

    private CPUInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("Hardware")) {
                    hardware = value;
                } else if (key.equals("Features") || key.equals("flags")) {
                    features = value;
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public static synchronized CPUInfo getInstance() {
        if (instance == null) {
            instance = new CPUInfo();
        }
        return instance;
    }

    public String getHardware() {
        return hardware;
    }

    public boolean isARMv8() {
        return hasAbi("arm64-v8a");
    }

    public boolean isARMv6() {
        return hasAbi("armeabi") || hasAbi("armeabi-v7a");
    }

    public boolean isSupportNEON() {
        return (" " + features + " ").contains(" neon ") || hasAbi("arm64-v8a");
    }

    private static boolean hasAbi(String abi) {
        for (String a : Build.SUPPORTED_ABIS) {
            if (a.equals(abi)) {
                return true;
            }
        }
        return false;
    }
}
