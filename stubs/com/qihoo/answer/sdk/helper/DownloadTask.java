package com.qihoo.answer.sdk.helper;

import com.qihoo.answer.sdk.utils.AnswerLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the live quiz SDK's download task (com.qihoo.answer.sdk.helper): downloads a url into a file,
 * telling the callback on the thread it runs on.
 */
public class DownloadTask implements Runnable {

    public interface Callback {
        void onStart();

        void onSuccess();

        void onFail();
    }

    private final String url;
    private final String filePath;
    private final Callback callback;

    public DownloadTask(String url, String filePath, Callback callback) {
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onStart();
        }
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                File file = new File(filePath);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                ok = true;
            }
        } catch (Exception e) {
            AnswerLogUtils.e(e.getMessage());
            new File(filePath).delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
    }
}
