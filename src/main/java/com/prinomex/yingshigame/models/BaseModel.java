package com.prinomex.yingshigame.models;

import com.prinomex.yingshigame.listener.IHttpResponse;

/**
 * 把请求的各个阶段转给页面的回调（回调可以为空）
 */
public class BaseModel {

    protected void sendStart(IHttpResponse response) {
        if (response != null) {
            response.onStart();
        }
    }

    protected void sendSuccess(IHttpResponse response, Object obj) {
        if (response != null) {
            response.onSuccess(obj);
        }
    }

    protected void sendError(IHttpResponse response, int errorCode, String message) {
        if (response != null) {
            response.onError(errorCode, message);
        }
    }

    protected void sendFinish(IHttpResponse response) {
        if (response != null) {
            response.onFinish();
        }
    }
}
