package com.sohu.player;

/** Stand-in for the Sohu player SDK's cache listener (com.sohu.player.SohuCacheListener). */
public interface SohuCacheListener {
    void onSohuCache(int state, String info);
}
