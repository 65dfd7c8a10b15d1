package com.lightsky.video.cloudplayer;

/** Stand-in for the live cloud player's listener (com.lightsky.video.cloudplayer.PlayerListener). */
public interface PlayerListener {
    /** the first frame of the stream is shown */
    void onRenderStart();
}
