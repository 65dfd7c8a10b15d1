package com.prinomex.yingshigame.listener;

/**
 * 应用商店接口的回调，都在主线程：onStart，然后 onSuccess 或 onError，最后 onFinish
 */
public interface IHttpResponse {

    void onStart();

    void onSuccess(Object obj);

    void onError(int errorCode, String message);

    void onFinish();
}
