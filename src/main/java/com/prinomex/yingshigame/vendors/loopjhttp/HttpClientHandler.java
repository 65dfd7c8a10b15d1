package com.prinomex.yingshigame.vendors.loopjhttp;

import android.os.Handler;
import android.os.Looper;

import com.prinomex.yingshigame.utils.HttpMiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步 HTTP 请求：在后台发出，结果回到主线程交给 JsonHandler
 */
public class HttpClientHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, RequestParams params, final JsonHandler handler) {
        handler.onStart();
        Request request = new Request.Builder().url(HttpMiUtils.redirect(url))
                .post((params == null ? new RequestParams() : params).toFormBody()).build();
        HttpMiUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(e, (String) null);
                        handler.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean successful = response.isSuccessful();
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(handler, successful, code, body);
                        handler.onFinish();
                    }
                });
            }
        });
    }

    private static void deliver(JsonHandler handler, boolean successful, int code, String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            handler.onFailure(e, body);
            return;
        }
        if (successful) {
            handler.onSuccess(json);
        } else {
            handler.onFailure(new IOException("HTTP " + code), json);
        }
    }
}
