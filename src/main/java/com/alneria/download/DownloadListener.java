package com.alneria.download;

import java.util.List;

/**
 * 下载状态回调，由 DownloadReceiver 收到下载服务的广播后调用
 */
public interface DownloadListener {

    void onWait(DownloadTaskEntity entity);

    void onStart(DownloadTaskEntity entity);

    void onUpdateProgress(DownloadTaskEntity entity);

    void onSuccess(DownloadTaskEntity entity);

    void onError(DownloadTaskEntity entity, String error);

    void onCancel(DownloadTaskEntity entity);

    void onTaskList(List<DownloadTaskEntity> tasks);
}
