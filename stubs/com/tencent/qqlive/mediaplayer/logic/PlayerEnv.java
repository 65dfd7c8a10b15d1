package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

/**
 * Stand-in for the Tencent player SDK's environment (com.tencent.qqlive.mediaplayer.logic.PlayerEnv): what
 * TVK_SDKMgr.initSdk was given, and the version of the stand-in player.
 */
public class PlayerEnv {

    /** the version of the stand-in player */
    public static final String PLAYER_VERSION = "V1.0.0.0";

    public static boolean isOpenSdk = false;

    private static String appKey;
    private static String platform;

    public static void init(Context context, String key, String plat) {
        appKey = key;
        platform = plat;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getPlayerVersion() {
        return PLAYER_VERSION;
    }
}
