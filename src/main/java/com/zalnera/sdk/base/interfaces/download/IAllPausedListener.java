package com.zalnera.sdk.base.interfaces.download;

/**
 * 所有下载任务都已暂停
 */
public interface IAllPausedListener {
    void onAllPaused();
}
