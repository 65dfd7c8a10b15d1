package com.tencent.qqlive.mediaplayer.playernative;

/**
 * Stand-in for the Tencent player SDK's native player core (com.tencent.qqlive.mediaplayer.playernative.PlayerNative).
 * No native core is loaded here, so there is no version of it to tell: callers fall back to their defaults.
 */
public class PlayerNative {

    public static String getPlayerVersion() {
        return "";
    }

    public static String getPlayerHWDecVersion() {
        return "";
    }
}
