package com.albenex.dex_second.util;

/**
 * 悬浮窗播放: whether the player plays in a floating window. The app opens none, so it stays off
 * and the player follows the sensor when it turns back to portrait.
 */
public class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private boolean enabled = false;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
