package com.download;

/**
 * DownloadTask 的下载过程回调（在下载线程上调用）
 */
public interface DownloadListener3 {

    void onDownloadStart();

    void onDownloadPercent(int percent);

    void onDownloadComplete();

    void onDownloadCanceled();

    void onDownloadFailed();

    void onProgress(int allSize, int size);
}
