package com.alneria.download;

/**
 * 下载任务状态
 */
public class DownloadStatus {

    public enum TaskStatus {
        Wait, Start, Downloading, Success, Error, Cancel
    }
}
