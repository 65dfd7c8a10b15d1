/*
 * Callbacks for player events: start, pause, stop, completion, speed, video size, loading state
 * and seek position.
 */
package com.albenex.player.callback;

public interface PlayerListener2 {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onPlayComplete();

    void setSpeed(float y);

    void onVideoSizeChanged(int aWidth, int aHeight);

    void onLoadingChanged(boolean loading, int buffering);

    void onSeek(int timePosition);
}
