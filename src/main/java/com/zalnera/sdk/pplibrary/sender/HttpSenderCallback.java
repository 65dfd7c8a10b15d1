package com.zalnera.sdk.pplibrary.sender;

/**
 * 请求结果，在主线程回调。onSuccess 的返回值不使用
 */
public class HttpSenderCallback<T> {

    public boolean onSuccess(T response) {
        return false;
    }

    public void onFail(ErrorResponseModel errorResponseModel) {
    }
}
