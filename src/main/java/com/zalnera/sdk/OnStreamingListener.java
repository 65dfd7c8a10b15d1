package com.zalnera.sdk;

/**
 * 取播放串的事件
 */
public interface OnStreamingListener {

    void onStreamingStart(String playLink);

    void onStreamingUrl(String playUrl);

    void onStreamingError(int errorCode);
}
