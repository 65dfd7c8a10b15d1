package com.qihoo.answer.sdk.answer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.answer.sdk.utils.AnswerLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the live quiz SDK's account binder (com.qihoo.answer.sdk.answer): binds a login to the quiz
 * account by requesting the login url (with the web view's user agent) and hands the server's answer, or the
 * failure, to the listener on the main thread.
 */
public class AccountBinder {

    public static String userAgent;

    public static void bind(final String url, final BindListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (!TextUtils.isEmpty(userAgent)) {
                        conn.setRequestProperty("User-Agent", userAgent);
                    }
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        result = out.toString("UTF-8");
                    }
                } catch (Exception e) {
                    AnswerLogUtils.e(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(answer)) {
                            listener.onFail(url);
                        } else {
                            listener.onSuccess(url, answer);
                        }
                    }
                });
            }
        }, "answerSDK-bind").start();
    }
}
