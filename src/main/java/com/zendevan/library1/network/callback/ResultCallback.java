package com.zendevan.library1.network.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 请求回调。preConnect 在发送前调用，onSuccess / onFailure 与 onFinish 在主线程回调。
 * parseResponse 把响应转换成 T。
 */
public abstract class ResultCallback<T> {

    public void preConnect() {
    }

    public void onFinish() {
    }

    public abstract void onFailure(Throwable error);

    public abstract void onSuccess(T response, int code);

    /**
     * 默认返回响应文本
     */
    public Object parseResponse(Response response) throws IOException {
        return response.body().string();
    }
}
