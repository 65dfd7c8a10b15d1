package com.alneria.download;

import java.io.Serializable;

/**
 * 一个下载任务：sid 标识任务，ext 是调用方附带的数据（如应用信息），随广播原样带回
 */
public class DownloadTaskEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sid;
    private String url;
    private String localPath;
    private Serializable ext;
    private DownloadStatus.TaskStatus status = DownloadStatus.TaskStatus.Wait;
    private long downloadProgress;
    private long totalProgress;

    public DownloadTaskEntity(String sid, String url, String localPath, Serializable ext) {
        this.sid = sid;
        this.url = url;
        this.localPath = localPath;
        this.ext = ext;
    }

    public String getSid() {
        return sid;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Serializable getExt() {
        return ext;
    }

    public DownloadStatus.TaskStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus.TaskStatus status) {
        this.status = status;
    }

    public long getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(long downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public long getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
    }
}
