package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.ads.contentad.ContentAdData;

/**
 * Stand-in for the GDT SDK's native media ad data (no registry serves the SDK; the stand-in loads
 * none).
 */
public interface NativeMediaADData extends ContentAdData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    boolean isVideoAD();

    boolean isVideoLoaded();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void bindView(MediaView view, boolean useDefaultController);

    void setMediaListener(MediaListener listener);

    void play();

    void stop();

    void resume();

    void setVolumeOn(boolean on);

    void onScroll(int position, View parent);

    void destroy();

    void onExposured(View view);

    void onClicked(View view);
}
