package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK's settings (no registry serves the SDK).
 */
public class AdSettings {

    public static void setKey(String[] keys) {
    }
}
