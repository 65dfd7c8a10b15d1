/*
 * Downloads an APK over HTTP into a temp file under SohuAppUtil.getApkFileDirPath(), then renames
 * it to the final APK name, and reports progress, success or failure to the caller's listener and
 * to every registered listener. startDownload is the entry point. It asks the caller's listener
 * whether to start, then runs downloadApk on the calling thread under the instance lock with a
 * retry budget of 5. downloadApk calls itself to retry when no client is available, on a non-200
 * response, or on an exception thrown before the read loop ends. A single shared instance comes
 * from getInstance.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.Context;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.http.HttpClientProvider;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskDispatcher;
import com.valsaro.player.util.NetworkUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class ApkDownloader {
    private static ApkDownloader instance = null;
    private List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();
    /**
     * Set to true only while startDownload runs downloadApk, and read without a lock by
     * isDownloading and by the canStart check.
     */
    private boolean downloading = false;
    private Context context;

    private ApkDownloader() {
        context = AppContext.getContext();
    }

    public synchronized static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /**
     * retryCount is the number of further attempts allowed; each recursive call passes one less,
     * and failures are reported once it is below 1.
     */
    private void downloadApk(DownloadListener2 listener, String apkDownLoadUrl, boolean needWifi,
            int retryCount) {
        int totalLength = 0;
        OutputStream input2File = null;
        File tempFile = null;
        InputStream input = null;

        int networkType = NetworkUtils2.getNetworkType(context);
        // When needWifi is set, any network type other than 1 fails at once, and no retry is
        // spent.
        if (needWifi && networkType != 1) {
            listener.onFailed("download apk can only in wifi");
            for (DownloadListener2 temp : listeners) {
                temp.onFailed("download apk can only in wifi");
            }
            return;
        }
        // An already completed APK short-circuits to success without any network access.
        if (SohuAppUtil.isApkFileExist()) {
            Logger.debug("SohuApkDownloadUtil", "file already there");
            listener.onSuccess();
            for (DownloadListener2 temp : listeners) {
                temp.onSuccess();
            }
            return;
        }

        HttpClientProvider clientProvider = HttpClientProvider.getInstance(context);

        if (clientProvider == null) {
            Logger.error("SohuApkDownloadUtil", "null == client");
            if (retryCount < 1) {
                listener.onFailed("null == client");
                for (DownloadListener2 temp : listeners) {
                    temp.onFailed("null == client");
                }
                return;
            } else {
                downloadApk(listener, apkDownLoadUrl, needWifi, retryCount - 1);
                return;
            }
        }

        HttpGet getMethod = new HttpGet(apkDownLoadUrl.trim());
        // 请求不压缩的内容
        getMethod.addHeader("Connection", "Keep-Alive");
        getMethod.addHeader("Accept-Encoding", "identity");

        // 下载出错时剩余的重试次数
        int retryLeft = retryCount;
        // Set only by the catch path, so the finally block keeps the registered listeners for the
        // retry that follows.
        boolean willRetry = false;
        try {
            HttpResponse execute = clientProvider.execute(getMethod);

            StatusLine statusLine = execute.getStatusLine();
            // A missing status line maps to -1, which then fails the 200 check like any other bad
            // code.
            int responseCode = statusLine == null ? -1 : statusLine.getStatusCode();
            Logger.debug("SohuApkDownloadUtil", "download code : " + responseCode);

            HttpEntity httpEntity = execute.getEntity();
            if (responseCode != 200 || httpEntity == null) {
                if (retryCount < 1) {
                    listener.onFailed("responseCode != HttpStatus.SC_OK || httpEntity == null");
                    for (DownloadListener2 temp : listeners) {
                        temp.onFailed("responseCode != HttpStatus.SC_OK || httpEntity == null");
                    }
                    return;
                } else {
                    downloadApk(listener, apkDownLoadUrl, needWifi, retryCount - 1);
                    return;
                }
            }

            // HttpEntity reports -1 when the length is unknown, so listeners can receive a total
            // of -1.
            totalLength = (int) httpEntity.getContentLength();

            input = httpEntity.getContent();

            // Deletes any earlier temp file, and the stream is opened without append, so each
            // attempt starts from zero bytes.
            tempFile = getApkFileDir();
            input2File = new FileOutputStream(tempFile, false);

            byte[] buffer = new byte[2048];
            int len = 0;
            int readedLength = 0;
            boolean flag = true;

            // The network type is checked again for every chunk of up to 2048 bytes; a change
            // returns at once and leaves the partial temp file in place.
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                if (needWifi
                        && NetworkUtils2.getNetworkType(context) != 1) {
                    listener.onFailed("download apk can only in wifi");
                    for (DownloadListener2 temp : listeners) {
                        temp.onFailed("download apk can only in wifi");
                    }
                    return;
                }
                input2File.write(buffer, 0, len);
                readedLength += len;

                // Only the caller's listener can abort, by returning false; the return values of
                // registered listeners are ignored. After three full reads, readedLength is 6144.
                flag = listener.onProgress(readedLength, totalLength);
                if (!flag) {
                    Logger.debug("SohuApkDownloadUtil", "abord by onProgressed");
                    // Only the abort path deletes the temp file; on the other failure paths it
                    // stays until getApkFileDir removes it on the next attempt.
                    tempFile.delete();
                    for (DownloadListener2 temp : listeners) {
                        temp.onFailed("abord by onProgressed");
                    }
                    return;
                }
                synchronized (listeners) {
                    for (DownloadListener2 temp : listeners) {
                        temp.onProgress(readedLength, totalLength);
                    }
                }
            }

            // 下载完成后出错不再重试，直接回调失败
            retryLeft = 0;

            // A rename failure is reported the same way as an abort, and it is not retried,
            // because retryLeft is already 0.
            if (flag && !renameTempFile()) {
                flag = false;
            }

            if (!flag) {
                listener.onFailed("rename failed");
                for (DownloadListener2 temp : listeners) {
                    temp.onFailed("rename failed");
                }
                return;
            } else {
                listener.onSuccess();
                for (DownloadListener2 temp : listeners) {
                    temp.onSuccess();
                }
            }

        } catch (Exception e) {
            Logger.error("SohuApkDownloadUtil", e.getMessage());
            if (retryLeft < 1) {
                listener.onFailed(e.getMessage());
                for (DownloadListener2 temp : listeners) {
                    temp.onFailed(e.getMessage());
                }
                return;
            }
            willRetry = true;

        } finally {
            // Except for a retry started from the catch path, registered listeners are dropped
            // here, so they must call addListener again for a later download.
            synchronized (listeners) {
                if (!willRetry) {
                    listeners.clear();
                }
            }
            if (input2File != null) {
                try {
                    input2File.close();
                } catch (IOException e) {
                    Logger.error("SohuApkDownloadUtil", e.getMessage());
                }
            }

            // The input stream is not closed here; it is handed, together with this instance, to a
            // DownloadFinishTask that runs through TaskDispatcher.
            TaskDispatcher.getInstance().execute(new DownloadFinishTask(this, input));

            if (clientProvider != null) {
                clientProvider.getConnectionManager().closeExpiredConnections();
            }
        }
        // Reached with a positive budget only after a caught exception. With the 5 from
        // startDownload, repeated exceptions give at most six attempts in all.
        if (retryLeft > 0) {
            Logger.error("SohuApkDownloadUtil", "ready to retry download url: " + apkDownLoadUrl
                    + (retryLeft - 1) + " times left");

            downloadApk(listener, apkDownLoadUrl, needWifi, retryLeft - 1);
        }
    }

    private boolean renameTempFile() {
        // Must use the same name that getApkFileDir writes; renameTo returns false instead of
        // throwing when the move fails.
        File temp = new File(SohuAppUtil.getApkFileDirPath(), "sohu_video_temp");
        File target = new File(SohuAppUtil.getApkFileDirPath(), "sohu_video.apk");
        return temp.renameTo(target);
    }

    private File getApkFileDir() {
        File apkDir = new File(SohuAppUtil.getApkFileDirPath());
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        File apkFile = new File(apkDir, "sohu_video_temp");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        return apkFile;
    }

    /**
     * Duplicate listeners are ignored, so each one is notified once per event.
     */
    public void addListener(DownloadListener2 listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

    }

    /**
     * Blocks the calling thread for the whole download. Concurrent callers wait on the instance
     * lock, and canStart sees the flag as it was before that wait.
     */
    public void startDownload(DownloadListener2 listener, String apkDownLoadUrl, boolean needWifi) {
        if (!listener.canStart(downloading)) {
            Logger.debug("SohuApkDownloadUtil", "等待观察下载");
            return;
        } else {
            Logger.debug("SohuApkDownloadUtil", "准备开始下载");
            synchronized (this) {
                downloading = true;
                downloadApk(listener, apkDownLoadUrl, needWifi, 5);
                downloading = false;
            }
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * onProgress returns whether to continue, and canStart gets the current downloading flag to
     * decide whether a new download may begin.
     */
    public interface DownloadListener2 {
        boolean onProgress(int length, int total);

        void onFailed(String msg);

        void onSuccess();

        boolean canStart(boolean downloading);
    }
}
