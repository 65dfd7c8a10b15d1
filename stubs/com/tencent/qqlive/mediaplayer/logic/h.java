package com.tencent.qqlive.mediaplayer.logic;

/**
 * Stand-in for a helper of the Tencent player SDK that its module updater calls by its short name
 * (com.tencent.qqlive.mediaplayer.logic.h): platform, sdtfrom, app id and SDK version.
 */
public class h {

    /** the platform the host plays for */
    public static String a() {
        return PlayerEnv.getPlatform();
    }

    /** the "sdtfrom" (source) of the host: the platform it was set up with */
    public static String b() {
        return PlayerEnv.getPlatform();
    }

    /** the app id (the key given to initSdk) */
    public static String c() {
        return PlayerEnv.getAppKey();
    }

    /** the SDK version */
    public static String e() {
        return PlayerEnv.getPlayerVersion();
    }
}
