package com.sohu.player;

/** Stand-in for the Sohu player SDK's constants (com.sohu.player.SohuMediaPlayerConstants). */
public class SohuMediaPlayerConstants {

    /** the process-wide player slots and library state */
    public static class MultiPlayerConfig {
        /** one slot per player that can run at once; 1 = taken */
        public static int[] player = new int[2];
        public static boolean isLoadSo = false;
        public static boolean isLoadP2PSo = false;
    }
}
