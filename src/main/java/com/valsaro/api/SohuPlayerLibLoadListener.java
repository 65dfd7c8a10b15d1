package com.valsaro.api;

/**
 * 搜狐播放插件（解码库）的加载与下载回调
 */
public interface SohuPlayerLibLoadListener {
    void onProgressUpdate(long curSize, long maxSize);

    void onLoadResult(boolean success);

    void onFailed();

    void onDownloadCancel();

    void onDownloadComplete();

    void onAskForDownload();
}
