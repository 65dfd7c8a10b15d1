package com.albenex.network;

import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.network.download.DownloadTask;
import com.albenex.network.download.ProgressResponseBody;

import java.io.IOException;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpManager 的另一个名字：请求都交给 OkHttpManager，回调用 SimpleRequestListener。
 */
public class HttpClient extends OkHttpManager {

    private static SimpleCallback wrap(final SimpleRequestListener listener) {
        if (listener == null) {
            return null;
        }
        return new SimpleCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFailed(Call call, Exception e) {
                listener.onFailed(call, e);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }

            @Override
            public Object onInstallData(Call call, int statusCode, Object body) {
                return listener.onInstallData(call, statusCode, body);
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object body) {
                listener.onSuccess(call, statusCode, body);
            }

            @Override
            public void onSessionId(String sessionId) {
                listener.onSessionId(sessionId);
            }
        };
    }

    /**
     * GET，结果为字符串
     */
    public static void execute(RequestBuilder builder, SimpleRequestListener listener) {
        getAsync(builder, wrap(listener));
    }

    public static void request(RequestBuilder builder, SimpleRequestListener listener) {
        getAsync(builder, wrap(listener));
    }

    public static void fetch(String url, SimpleRequestListener listener) {
        getAsyncUrl(url, wrap(listener));
    }

    /**
     * GET，结果按 clazz 解析
     */
    public static void execute(RequestBuilder builder, Class clazz, SimpleRequestListener listener) {
        getAsyncAs(builder, clazz, wrap(listener));
    }

    public static void request(RequestBuilder builder, Class clazz, SimpleRequestListener listener) {
        getAsyncAs(builder, clazz, wrap(listener));
    }

    public static void fetch(RequestBuilder builder, Class clazz, SimpleRequestListener listener) {
        getAsyncAs(builder, clazz, wrap(listener));
    }

    public static void executeForEntity(RequestBuilder builder, Class clazz, SimpleRequestListener listener) {
        postAsyncAs(builder, clazz, wrap(listener));
    }

    /**
     * POST 表单，结果为字符串
     */
    public static void postRequest(RequestBuilder builder, SimpleRequestListener listener) {
        postAsyncRaw(builder, wrap(listener));
    }

    public static void submit(RequestBuilder builder, SimpleRequestListener listener) {
        postAsyncRaw(builder, wrap(listener));
    }

    /**
     * 同步 POST 表单。超时返回 "time out"，出错返回 "errno : " 加状态码或错误信息
     */
    public static String execute(RequestBuilder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : builder.getParams().entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request.Builder request = new Request.Builder().url(builder.getUrl()).post(form.build());
        for (Map.Entry<String, String> entry : builder.getHeaders().entrySet()) {
            request.header(entry.getKey(), entry.getValue());
        }
        if (builder.getTag() != null) {
            request.tag(builder.getTag());
        }
        try {
            Response response = getClient(false).newCall(request.build()).execute();
            try {
                if (!response.isSuccessful()) {
                    return "errno : " + response.code();
                }
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (SocketTimeoutException e) {
            return "time out";
        } catch (Exception e) {
            return "errno : " + e.getMessage();
        }
    }

    /**
     * 同步 POST 表单，失败时为空串
     */
    public static String request(String url, Map<String, String> params, boolean useCustomClient) {
        return postSyncWithFlag(url, params == null ? new LinkedHashMap<String, String>()
                : new LinkedHashMap<>(params), useCustomClient);
    }

    /**
     * 同步 POST 一段 JSON
     */
    public static String post(String url, String json) {
        return postSyncBody(url, json);
    }

    /**
     * 下载到 task 的保存目录，进度与结果回调 task
     */
    public static void download(String url, final DownloadTask task) {
        Request request = new Request.Builder().tag(url).url(url).build();
        OkHttpClient client = getClient(false).newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), task))
                                .build();
                    }
                })
                .build();
        client.newCall(request).enqueue(task);
    }

    public static void cancel(Object tag) {
        cancelCalls(tag);
    }

    public static void cancelRequest(Object tag) {
        cancelCalls(tag);
    }
}
