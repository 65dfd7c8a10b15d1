package com.albenex.dex_second.detail.helper;

public interface PlaybackListener {
    void onPause2();

    void onResume2();

    void onAudioFocusChange(int focusChange);

    void onMuteChanged(boolean isMute);
}
