package com.zalnera.sdk.pplibrary.mobile.download;

import com.zalnera.sdk.MediaSDK;

/**
 * 下载任务的进度与完成
 */
public interface DownloadCallback {

    void onProgress(ReadyInfo readyInfo, MediaSDK.Download_Statistic statistic);

    void onCompleted(ReadyInfo readyInfo);
}
