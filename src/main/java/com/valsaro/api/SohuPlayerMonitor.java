package com.valsaro.api;

/**
 * 播放器状态回调，按需覆写
 */
public abstract class SohuPlayerMonitor {
    public void onPreparing() {
    }

    public void onPrepared() {
    }

    public void onPlay() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onError(SohuPlayerError error) {
    }

    public void onStartLoading() {
    }

    public void onLoadSuccess() {
    }

    public void onLoadFail(SohuPlayerLoadFailure failType) {
    }

    public void onBuffering(int percent) {
    }

    public void onComplete() {
    }

    public void onPausedAdvertShown() {
    }

    public void onPausedAdvertClosed() {
    }

    public void onProgressUpdated(int allSecond, int downloadSecond) {
    }

    public void onPlayItemChanged(SohuPlayerItemBuilder playItemBuilder, int currentPlayIndex) {
    }

    public void onSkipHeader() {
    }

    public void onSkipTail() {
    }

    public void onPreviousNextStateChange(boolean isPreviousAvailable, boolean isNextAvailable) {
    }

    public void onDefinitionChanged() {
    }

    public void onPlayOver(SohuPlayerItemBuilder playItemBuilder) {
    }

    public void onDecodeChanged(boolean isUsingHardWare, int width, int height) {
    }

    public void onAppPlayStart() {
    }

    public void onAppPlayOver() {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
