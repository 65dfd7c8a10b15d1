package com.vbyte.p2p;

import android.net.Uri;

/** Stand-in for the vbyte P2P SDK's load callback (com.vbyte.p2p.OnLoadedListener): the url the player plays, null when there is none. */
public interface OnLoadedListener {
    void onLoaded(Uri uri);
}
