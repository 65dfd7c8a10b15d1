package com.zendevan.library1.network.callback;

import okhttp3.Request;

/**
 * 持有一次调用的回调与构建好的请求
 */
public class ResultCallbackDelegate {
    private ResultCallback mCallback;
    private Request mRequest;

    public ResultCallbackDelegate(ResultCallback callback) {
        mCallback = callback;
    }

    public void setRequest(Request request) {
        mRequest = request;
    }
}
