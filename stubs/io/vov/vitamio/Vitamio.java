package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for Vitamio's set-up (io.vov.vitamio.Vitamio). Vitamio unpacks its native decoders before first use;
 * the stand-in player has none to unpack, so it is always initialized.
 */
public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
