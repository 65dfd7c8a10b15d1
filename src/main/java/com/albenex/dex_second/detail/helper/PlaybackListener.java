/*
 * Callbacks for playback pause, resume, audio focus changes and mute toggling.
 */
package com.albenex.dex_second.detail.helper;

public interface PlaybackListener {
    void onPause();

    void onResume();

    void onAudioFocusChange(int focusChange);

    void onMuteChanged(boolean isMute);
}
