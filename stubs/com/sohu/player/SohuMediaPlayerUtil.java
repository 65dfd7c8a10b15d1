package com.sohu.player;

/**
 * Stand-in for the Sohu player SDK's cache settings (com.sohu.player.SohuMediaPlayerUtil): the host sets none here,
 * so the cache is off (size 0, time 0, no folder).
 */
public class SohuMediaPlayerUtil {

    private static int cacheSize;
    private static int cacheTime;
    private static String rootPath = "";

    public static int getCacheSize() {
        return cacheSize;
    }

    public static int getCacheTime() {
        return cacheTime;
    }

    public static String getRootPath() {
        return rootPath;
    }
}
