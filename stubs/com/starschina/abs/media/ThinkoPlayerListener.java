package com.starschina.abs.media;

/**
 * Stand-in for the StarsChina (Thinko) live player's listener (com.starschina.abs.media.ThinkoPlayerListener).
 * The i_ callbacks return true when the host handled them.
 */
public interface ThinkoPlayerListener {
    void onError(int type, int errCode, String extra);

    void onComplete();

    void onBufferingUpdate(int percent);

    boolean i_onLoadingSoFarLoaded(long time);

    boolean i_onSpeedChecked(int speed);

    boolean i_onPrepared(boolean isAD);

    boolean i_onFirstFrame(boolean isAD);

    boolean i_onChangedTVStation(long time);

    boolean i_onChangedSpeed(long time);
}
