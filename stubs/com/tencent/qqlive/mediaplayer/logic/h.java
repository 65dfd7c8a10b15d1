package com.tencent.qqlive.mediaplayer.logic;

/**
 * Stand-in for a helper of the Tencent player SDK that its module updater calls by its short name
 * (com.tencent.qqlive.mediaplayer.logic.h): platform, sdtfrom, app id and SDK version.
 */
public class h {

    private static String sdtfrom;

    /** the platform the host plays for */
    public static String a() {
        return PlayerEnv.getPlatform();
    }

    /** the "sdtfrom" (source tag) the host set: none here */
    public static String b() {
        return sdtfrom;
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
