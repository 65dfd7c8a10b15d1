package com.download;

/**
 * 应用下载状态的接收方，参数为下载中的应用名
 */
public interface DownloadStatus {

    void onStart(String path);

    void onProgress(String path, int progress);

    void onFinish(String path);

    void onFailure(String path);

    void onCancel(String path);
}
