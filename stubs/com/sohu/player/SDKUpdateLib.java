package com.sohu.player;

import android.os.Build;

/**
 * Stand-in for the Sohu player SDK's library locations (com.sohu.player.SDKUpdateLib). No updated native libraries
 * are downloaded here, so the paths are empty (the system search path) and names have the plain "lib" prefix.
 */
public class SDKUpdateLib {

    public static String getLibPath() {
        return "";
    }

    public static String getP2PLibPath() {
        return "";
    }

    public static String getLibPrefix() {
        return "lib";
    }

    public static String getLibSuffix() {
        return "";
    }

    public static boolean isX86() {
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }
}
