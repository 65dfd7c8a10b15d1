package com.mivaro.oneplayer.download;

import com.zalnera.sdk.MediaSDK;

/**
 * 一个下载的进度、结果与错误
 */
public interface Callback {

    void onDownloadInfo(MediaSDK.Download_Statistic statistic);

    void onResult(MediaSDK.Download_Result result);

    void onError(String errorCode);
}
