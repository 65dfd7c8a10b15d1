package com.sohu.player;

import android.view.SurfaceView;

/** Stand-in for the Sohu player SDK's system-player bridge (com.sohu.player.SplendidPlayer): keeps the surface view the system player draws on. */
public class SplendidPlayer {

    private static SurfaceView surfaceView;

    public static void Uim_Set_Player_Surface(SurfaceView view) {
        surfaceView = view;
    }
}
