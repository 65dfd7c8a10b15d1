/*
 * Writes an OkHttp response body to saveDir/fileName starting at byte startOffset, and reports
 * start, periodic progress, completion, success and errors on the main thread. onProgress records
 * the byte counts and, on its first call, posts onStart and the first progress tick. The handler
 * then repeats that tick every 500 ms until completion, failure or an error removes it. onResponse
 * checks the status, saves the body on the calling thread through saveResponse, then posts
 * onSuccess with the saved path. The two byte counters are the state shared between the reading
 * thread and the handler.
 */
package com.albenex.net.download;

import com.albenex.network.download.ProgressListener;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;

/**
 *用OKHttp 下载文件用
 */
public abstract class DownloadCallback2 implements ProgressListener,okhttp3.Callback{
    /**
     * Defaults to the external storage root; the constructor keeps that default when the given
     * directory is null or empty.
     */
    private String saveDir;
    private String fileName;
    /**
     * 任务下载的起始位置
     **/
    private long startOffset;
    /**
     * Bytes of the current response only; startOffset is added when progress is reported. Written
     * by onProgress and read by the main-thread handler.
     */
    private long downloadedBytes;
    private long totalBytes;
    /**
     * Makes onStart fire once, on the first onProgress call.
     */
    private boolean firstProgress;
    private final int progressWhat = 0x01;
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == progressWhat) {
                // Reports totals that include the resumed part: with startOffset 1000, 500 of 2000
                // bytes read reports 1500 of 3000. The message then reschedules itself 500 ms
                // later.
                onProgressUpdate(downloadedBytes + startOffset, totalBytes + startOffset);
                handler.sendEmptyMessageDelayed(progressWhat, 500);
            }
        }
    };
    /**
     *@param saveDir 文件保存的目录
     */
    public DownloadCallback2(String saveDir, String fileName,long startOffset) {
        this.saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.fileName ="";
        this.firstProgress = true;
        this.downloadedBytes = 0;
        this.totalBytes = 0;
        if (!TextUtils.isEmpty(saveDir)) {
            this.saveDir = saveDir;
        }
        this.fileName = fileName;
        this.startOffset = startOffset;
    }

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
        if (firstProgress) {
            firstProgress = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onStart();
                    handler.sendEmptyMessage(progressWhat);
                }
            });
        }
        totalBytes = contentLength;
        downloadedBytes = bytesRead;
        if (done) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(progressWhat);
                    onComplete();
                }
            });
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.removeMessages(progressWhat);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A resumed download needs 206 Partial Content; a plain 200 would carry the whole file,
        // and writing that at startOffset would misplace the data.
        if (!response.isSuccessful() || (startOffset > 0 && response.code() != 206)) {
            response.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(progressWhat);
                    onFailure(null,null);
                    onError();
                }
            });
            return;
        }
        // Blocks until the body is fully written; null means saveResponse has already posted the
        // error callbacks, so onSuccess is skipped.
        final String finalPath = saveResponse(response,startOffset);

        // Runs on the callback's thread after the body has been consumed, before onSuccess is
        // posted.
        onResponseReceived(response);

        if (finalPath != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadCallback2.this.onSuccess(finalPath);
                }
            });
        }
    }
    private String saveResponse(Response response,long startOffset) {

        InputStream is = null;
        byte[] buf = new byte[4096];
        RandomAccessFile fos = null;
        File file = null;
        try {
            is = response.body().byteStream();
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            // Mode rwd writes file content synchronously to storage; the file is not truncated, so
            // bytes before startOffset from an earlier attempt are kept.
            fos = new RandomAccessFile(file,"rwd");
            //跳过startOffset个字节
            fos.seek(startOffset);
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }// 下载完成
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(progressWhat);
                    onFailure(null,null);
                    onError();
                }
            });
            // A null file makes the method return null.
            file = null;

        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(progressWhat);
                        onFailure(null,null);
                        onError();
                    }
                });
                // A failed close also posts the error callbacks and drops the path, even if every
                // byte was written.
                file = null;
            }
        }
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Empty hook for subclasses that need the raw Response.
     */
    public void onResponseReceived(Response response) {
    }

    public abstract void onProgressUpdate(long downloadedBytes, long totalBytes);
    public abstract void onSuccess(String path);
    public abstract void onStart();
    public abstract void onComplete();
    public abstract void onError();
}
