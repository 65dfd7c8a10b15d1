package com.zalnera.sdk.base.model;

import com.zalnera.sdk.base.interfaces.download.IAllPausedListener;

/**
 * 一个下载任务，对应 downloads 表的一行。
 * control: 0 等待, 1 下载中, 2 暂停, 3 完成, 5 删除, 6 暂停中
 */
public class DownloadInfo {

    public int mId = -1;
    public String mUri;
    public String mTitle;
    public String mFileName;
    public String mMimeType;
    public volatile int mControl;
    public int lastControl;
    public long mCurrentBytes;
    public long mTotalBytes;
    public float mSpeedBytes;
    public boolean pausedMnual;
    public IAllPausedListener mIAllPausedListener;
    public Thread downloadThread;

    public String cid;
    public int ft = -1;
    public String playInfo;
    public String channelVid;
    public String channelPlaycode;
    public String appSid = "";

    /**
     * 只改内存中的状态，下载线程据此停止
     */
    public void updateControl(int control) {
        mControl = control;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + mId + ", title=" + mTitle + ", uri=" + mUri + ", file=" + mFileName
                + ", mime=" + mMimeType + ", control=" + mControl + ", cid=" + cid + ", ft=" + ft
                + ", " + mCurrentBytes + "/" + mTotalBytes + "}";
    }
}
