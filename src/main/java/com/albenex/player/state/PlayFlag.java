/*
 * Holds one global on/off flag; reset() turns it off.
 */
package com.albenex.player.state;

public class PlayFlag {
    public static boolean enabled = false;

    public static void reset() {
        enabled = false;
    }
}
