/*
 * Holds a package-wide static list of player type names, filled once when the class is loaded.
 */
package com.albenex.player;

import java.util.ArrayList;

/**
 * @description 记录播放器播放的资源类型
 *
 */
public class PlayerTypeList {

    static ArrayList<String> PLAYER_TYPES;

    static {
        PLAYER_TYPES = new ArrayList<String>();
        PLAYER_TYPES.add("pptv");
        PLAYER_TYPES.add("fun");
    }


}
