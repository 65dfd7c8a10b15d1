package com.starschina.media;

import android.content.Context;

/**
 * Stand-in for the StarsChina (Thinko) player's set-up (com.starschina.media.ThinkoEnvironment). The real one
 * registers the app with the StarsChina service and loads its native player; the stand-in player needs neither,
 * so it only keeps the application context.
 */
public class ThinkoEnvironment {

    private static Context appContext;

    public static void setUp(Context context) {
        appContext = context.getApplicationContext();
    }
}
