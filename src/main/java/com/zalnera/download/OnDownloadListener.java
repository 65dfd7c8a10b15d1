package com.zalnera.download;

/**
 * SDK 下载事件的接收者
 */
public interface OnDownloadListener {
}
