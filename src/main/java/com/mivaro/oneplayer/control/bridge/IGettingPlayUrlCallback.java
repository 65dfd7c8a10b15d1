package com.mivaro.oneplayer.control.bridge;

/**
 * 只取播放地址不播放时的回调
 */
public interface IGettingPlayUrlCallback {

    void onSuccess(String playUrl);

    void onError(String msg, int code);
}
