package com.zalnera.sdk.pplibrary.mobile.old.download.provider;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.sdk.pplibrary.mobile.old.download.extend.DownloadManagerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务的工作线程。带播放码的任务交给 P2P 引擎，其它按 uri 走 HTTP 断点续传。
 * 结果以 DownloadManagerService 的消息码发回它的 handler；任务的 mControl 不再是 1 时停下
 * (5 为删除，不再上报；其它算暂停)。
 */
public class DownloadThread extends Thread {

    // DownloadManagerService 中的消息码
    private static final int MESSAGE_ERROR_DOWNLOAD = 101;
    private static final int MESSAGE_PAUSE_DOWNLOAD = 102;
    private static final int MESSAGE_PROGRESS = 103;
    private static final int MESSAGE_START_DOWNLOAD = 104;
    private static final int MESSAGE_SUCCESS_DOWNLOAD = 105;

    private static final int PROGRESS_INTERVAL = 500;

    private final Context mContext;
    final DownloadInfo mInfo;
    private final Handler mHandler;

    public DownloadThread(Context context, DownloadInfo info, Handler handler) {
        mContext = context;
        mInfo = info;
        mHandler = handler;
    }

    @Override
    public void run() {
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_START_DOWNLOAD, mInfo.mId, 0));
        if (!TextUtils.isEmpty(mInfo.channelPlaycode)) {
            downloadByEngine();
        } else {
            downloadByHttp();
        }
    }

    private void downloadByEngine() {
        long handle = MediaSDK.downloadOpen(mInfo.channelPlaycode, "mp4", mInfo.mFileName, new DownloadCloseCallback(this));
        if (handle == 0 || handle == -1) {
            LogUtils.error("download engine open failed " + handle);
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ERROR_DOWNLOAD, mInfo.mId, 0));
            return;
        }
        MediaSDK.Download_Statistic statistic = new MediaSDK.Download_Statistic();
        while (true) {
            if (mInfo.mControl != 1) {
                MediaSDK.downloadClose(handle);
                stopped();
                return;
            }
            if (MediaSDK.getDownloadInfo(handle, statistic) != 0) {
                MediaSDK.downloadClose(handle);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ERROR_DOWNLOAD, mInfo.mId, 0));
                return;
            }
            mInfo.mTotalBytes = statistic.total_size;
            mInfo.mCurrentBytes = statistic.finish_size;
            mInfo.mSpeedBytes = statistic.speed;
            if (statistic.total_size >= 0 && statistic.finish_size == statistic.total_size) {
                MediaSDK.downloadClose(handle);
                finished();
                return;
            }
            progress();
            SystemClock.sleep(PROGRESS_INTERVAL);
        }
    }

    private void downloadByHttp() {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File file = new File(mInfo.mFileName);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long existing = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(mInfo.mUri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("http " + code);
            }
            long start = append ? existing : 0;
            long length = conn.getContentLength();
            mInfo.mTotalBytes = length < 0 ? -1 : start + length;
            mInfo.mCurrentBytes = start;
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            long lastReport = SystemClock.elapsedRealtime();
            long lastBytes = start;
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                mInfo.mCurrentBytes += count;
                if (mInfo.mControl != 1) {
                    out.flush();
                    stopped();
                    return;
                }
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    mInfo.mSpeedBytes = (mInfo.mCurrentBytes - lastBytes) * 1000f / (now - lastReport);
                    lastReport = now;
                    lastBytes = mInfo.mCurrentBytes;
                    progress();
                }
            }
            out.flush();
            if (mInfo.mTotalBytes < 0) {
                mInfo.mTotalBytes = mInfo.mCurrentBytes;
            }
            finished();
        } catch (IOException e) {
            LogUtils.error("download failed: " + mInfo.mUri, e);
            if (mInfo.mControl == 1) {
                mInfo.mControl = 2;
            }
            DownloadHelper.updateProgress(mContext, mInfo);
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ERROR_DOWNLOAD, mInfo.mId, 0));
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress() {
        DownloadHelper.updateProgress(mContext, mInfo);
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PROGRESS, new DownloadManagerService.DownloadProgress(
                mInfo.mId, mInfo.mSpeedBytes, mInfo.mCurrentBytes, mInfo.mTotalBytes, false)));
    }

    /**
     * 删除(5)时行已不在，不再上报；其它状态算暂停
     */
    private void stopped() {
        if (mInfo.mControl == 5) {
            return;
        }
        mInfo.mSpeedBytes = 0;
        DownloadHelper.updateProgress(mContext, mInfo);
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_PAUSE_DOWNLOAD, new DownloadManagerService.DownloadProgress(
                mInfo.mId, 0, mInfo.mCurrentBytes, mInfo.mTotalBytes, false)));
    }

    private void finished() {
        mInfo.mControl = 3;
        mInfo.mSpeedBytes = 0;
        DownloadHelper.updateProgress(mContext, mInfo);
        mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SUCCESS_DOWNLOAD, mInfo.mId, 0));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
