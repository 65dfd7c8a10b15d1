package com.sohu.player;

/** Stand-in for the Sohu player SDK's screen recorder (com.sohu.player.SohuScreenEncode): mRender is the running recording, if any. */
public class SohuScreenEncode {

    public static SohuScreenEncode mRender;

    private boolean running = true;

    /** ends the recording */
    public void uninit() {
        running = false;
    }
}
