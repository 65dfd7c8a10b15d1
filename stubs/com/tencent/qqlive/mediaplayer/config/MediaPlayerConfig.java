package com.tencent.qqlive.mediaplayer.config;

/** Stand-in for the Tencent player SDK's player configuration (com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig). */
public class MediaPlayerConfig {

    public static class PlayerConfig {
        /** use the NEON core on 64-bit ARM rather than the 64-bit one */
        public static boolean is_use_neonso_for_arch64 = false;
    }
}
