package com.prinomex.yingshigame.vendors.loopjhttp;

import org.json.JSONObject;

/**
 * JSON 请求的回调，都在主线程：onStart，然后 onSuccess 或一个 onFailure，最后 onFinish。
 * 服务器出错而正文是 JSON 时回调 onFailure(Throwable, JSONObject)；网络不通、正文不是 JSON 时
 * 回调 onFailure(Throwable, String)（正文，网络不通时为 null）。
 */
public class JsonHandler {

    public void onStart() {
    }

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(Throwable throwable, JSONObject errorResponse) {
    }

    public void onFailure(Throwable throwable, String responseString) {
    }

    public void onFinish() {
    }
}
