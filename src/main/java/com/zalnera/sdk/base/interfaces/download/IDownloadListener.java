package com.zalnera.sdk.base.interfaces.download;

/**
 * 下载任务状态回调
 */
public interface IDownloadListener {

    void onTaskAdd(Object info);

    void onStart(int id);

    void onProgress(int id, float speed, float progress);

    void onSuccess(int id);

    void onPause(int id);

    void onFailure(int id, int error);

    void onDelete(int id);
}
