/*
 * Writes a download response into a file from a start offset and reports progress on the main
 * thread. One object serves as both the OkHttp Callback and a ProgressListener, which a counting
 * body such as ProgressResponseBody can drive. onProgress stores byte counts from the reading
 * thread, and a self-repeating main-thread message reports them every 500 ms until the end of the
 * stream or an error removes it. onResponse writes the body to disk and then posts
 * onDownloadComplete; a non-2xx response or a write failure posts onError instead.
 */
package com.albenex.network.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class DownloadTask implements ProgressListener,Callback {


    public abstract void onStart();
    public abstract void onProgressChanged(long downloaded,long total);
    public abstract void onDownloadComplete(String absolutePath);
    public abstract void onFinish();
    public abstract void onError();

    /**
     * The what-value of the repeating progress message; removeMessages with this id is the only
     * way the loop stops.
     */
    private final int progressMessageId = 1;

    /**
     * 处理下载进度的回调
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case progressMessageId:
                    // startOffset is added to both counts so a resumed download reports whole-file
                    // figures: resuming at 1000 with 500 of 2000 bytes read reports 1500 of 3000.
                    onProgressChanged(readBytes + startOffset, totalBytes + startOffset);
                    // Re-posts itself, so ticks continue every 500 ms until a finish or error path
                    // removes the message.
                    handler.sendEmptyMessageDelayed(progressMessageId, 500);
                    break;
            }
        }
    };
    private String saveDir;
    private String fileName;
    private long startOffset;
    private boolean firstProgress;

    /**
     * Latest counts from onProgress, relative to startOffset and excluding it.
     */
    private long readBytes;
    private long totalBytes;

    public DownloadTask(String saveDir,String fileName,long startOffset){
        // Defaults to the external storage root; a null or empty saveDir keeps that default, while
        // fileName is used exactly as given.
        this.saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.fileName = "";
        this.firstProgress = true;
        this.readBytes = 0;
        this.totalBytes = 0;
        if(!TextUtils.isEmpty(saveDir)) this.saveDir = saveDir;
        this.fileName = fileName;
        this.startOffset = startOffset;
    }

    @Override
    public void onProgress(long bytesRead, long bytesTotal, boolean isDone) {
        // onStart and the first tick are posted to the main thread; the flag is cleared here.
        if(firstProgress){
            firstProgress = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onStart();
                    handler.sendEmptyMessage(progressMessageId);
                }
            });
        }
        totalBytes = bytesTotal;
        readBytes = bytesRead;
        // isDone is true on the read that hits end of stream; this stops the tick loop and calls
        // onFinish without forcing a last progress tick.
        if(isDone){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(progressMessageId);
                    onFinish();
                }
            });
        }
    }

    /**
     * Only stops the progress loop; a network failure calls neither onError nor onFinish.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        handler.removeMessages(progressMessageId);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx response closes the body, stops the loop and reports onError; onFinish is not
        // called on this path.
        if(!response.isSuccessful()){
            response.body().close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(progressMessageId);
                    onError();
                }
            });
            return;
        }
        // Runs on the callback thread and blocks until the whole body is written; null means the
        // write failed and onError was already posted.
        final String path = writeResponseToFile(response, startOffset);
        // Called after the write attempt, on the callback thread, whether or not the write
        // succeeded.
        onResponseReady(response);
        if(path == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadComplete(path);
            }
        });
    }
    /**
     * 可用于某些信息提取等
     */
    public void onResponseReady(Response response){}

    private String writeResponseToFile(Response response,long startsPoint) {
        InputStream is = response.body().byteStream();
        File file = new File(saveDir);
        if(!file.exists()){
            file.mkdirs();
        }
        file = new File(file, fileName);

        RandomAccessFile fin = null;
        FileChannel ch = null;
        try {
            // Mode "rwd" writes each file content update synchronously to storage.
            fin = new RandomAccessFile(file, "rwd");
            // Seeking to the offset appends the new bytes after the part already on disk instead
            // of overwriting from the start.
            fin.seek(startsPoint);
            byte[] buffer = new byte[4096];
            int length;
            while((length = is.read(buffer))!=-1) {
                fin.write(buffer, 0, length);
            }
            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeMessages(progressMessageId);
                    // With null arguments this only removes the progress message again before
                    // onError.
                    onFailure(null, null);
                    onError();
                }
            });
            return null;
        }
        finally {
            try {
                is.close();
                if(ch!=null)ch.close();
                if(fin!=null)fin.close();
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(progressMessageId);
                        onFailure(null, null);
                        onError();
                    }
                });
            }
        }
    }
}
