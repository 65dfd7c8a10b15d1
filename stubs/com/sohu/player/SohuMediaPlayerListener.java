package com.sohu.player;

/** Stand-in for the Sohu player SDK's player listener (com.sohu.player.SohuMediaPlayerListener). */
public interface SohuMediaPlayerListener {
    void onPrepared();

    void onFirstFrame(int decodeType);

    void onBufferingStart();

    void onBufferingUpdate(int percent, int speed);

    void onUpdateDuration(int duration);

    void onUpdatePlayPosition(int position);

    void onComplete();

    void onErrorReport(int what, int extra);

    void onDecodeTypeChange(int type);

    void onDecoderStatusReport(int status, String info);

    void onCatonAnalysis(String info);

    void onEncodeGifComplete(int code);

    void onDLNANewVideoUrl(String url);

    void onRecvAudioData(byte[] data);
}
