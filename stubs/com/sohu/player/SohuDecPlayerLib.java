package com.sohu.player;

/**
 * Stand-in for the Sohu player SDK's downloaded decoder (com.sohu.player.SohuDecPlayerLib). No decoder is
 * downloaded here: none loaded, no version.
 */
public class SohuDecPlayerLib {

    private static final SohuDecPlayerLib INSTANCE = new SohuDecPlayerLib();

    public static SohuDecPlayerLib getInstance() {
        return INSTANCE;
    }

    public boolean isSuccessed() {
        return false;
    }

    public String curVersion() {
        return "";
    }
}
