/*
 * Holds one static enabled switch that starts off; reset turns it off.
 */
package com.albenex.player.state;

public class PlayerState {
    public static boolean enabled = false;
    public static void reset(){enabled = false;}
}
