/*
 * Builds and sends an HTTP GET with OkHttp. Setters return this for chaining; enqueue sends
 * asynchronously and execute blocks. Both append params to url as a query string, apply headers
 * and tag, and take the client from OkHttpManager: the short-timeout client when useCustomClient
 * is set, getClient(useSpecialClient) otherwise.
 */
package com.albenex.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.albenex.net.OkHttpManager;
import com.albenex.net.callback.CallbackAdapter;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> extends BaseRequest2<T>
{
    private boolean useSpecialClient=false;
    /**
     * Takes precedence over useSpecialClient when both are set.
     */
    private boolean useCustomClient=false;
    private String tag2 = getClass().getName();
    public GetRequest() {}

    public GetRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show in the request and addParam
     * writes into it.
     */
    public GetRequest setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Creates the map on first use; adding an existing key replaces its value but keeps its first
     * position.
     */
    public GetRequest addParam(String key, String value) {
        if (params == null) params = new LinkedHashMap<>();

        params.put(key, value);
        return this;
    }

    public GetRequest setHeaders(LinkedHashMap<String, String> headers) {
        this.headers = headers;

        return this;
    }

    public GetRequest addHeader(String key, String value) {
        if (headers == null) headers = new LinkedHashMap<>();

        headers.put(key, value);

        return this;
    }

    public GetRequest setTag(Object tag) {
        this.tag = tag;

        return this;
    }
    /***
     * 是否使用专用OKhttp
     * */
    public GetRequest setUseSpecialClient(boolean useSpecialClient) {
        this.useSpecialClient = useSpecialClient;

        return this;
    }
    /***
     * 是否使用自定义OKhttp
     * */
    public GetRequest setUseCustomClient(boolean useCustomClient) {
        this.useCustomClient = useCustomClient;

        return this;
    }

    @Override
    public Call enqueue(Callback callback)
    {

        // Returns null without calling the callback, so callers must check the returned Call.
        if (TextUtils.isEmpty(this.url))
        {
            Log.e(tag2, "enqueue request url is empty !");
            return null;
        }

        if ((this.params != null) && (this.params.size() > 0))
        {
            // this.url is overwritten with the appended result, and each later enqueue() or
            // execute() appends the params to it again.
            this.url = appendParams(this.url, this.params);
        }

        Request.Builder requestBuilder = new Request.Builder().url(this.url);

        applyHeaders(requestBuilder, this.headers);

        if (this.tag != null) requestBuilder.tag(this.tag);

        Log.e(tag2, "url : " + this.url);

        Request request = requestBuilder.build();

        // onBefore runs on the caller's thread, before the call is queued.
        if(callback instanceof CallbackAdapter)
        {
            ((CallbackAdapter)callback).onBefore();
        }
        Call call = null;
        if(useCustomClient){
            /**
             * 调用自定义客服端
             * */
            call = OkHttpManager.createShortTimeoutClient().newCall(request);
        }else {
            call = OkHttpManager.getClient(useSpecialClient).newCall(request);
        }
        // The callback runs on OkHttp's dispatcher thread, not the main thread.
        call.enqueue(callback);

        return call;
    }

    @Override
    public Response execute() throws Exception
    {
        // Returns null on an empty url rather than throwing.
        if (TextUtils.isEmpty(this.url))
        {
            Log.e(tag2, "excute request url is empty !");
            return null;
        }

        if ((this.params != null) && (this.params.size() > 0))
        {
            // Same append as in enqueue, so each execute also grows url when params are set.
            this.url = appendParams(this.url, this.params);
        }

        Request.Builder requestBuilder = new Request.Builder().url(this.url);

        applyHeaders(requestBuilder, this.headers);

        if (this.tag != null) requestBuilder.tag(this.tag);

        Request request = requestBuilder.build();
        OkHttpClient okHttpClient ;
        if(useCustomClient){
            okHttpClient = OkHttpManager.createShortTimeoutClient();
        }else {
            okHttpClient = OkHttpManager.getClient(useSpecialClient);
        }
        Call call = okHttpClient.newCall(request);

        // Blocks the calling thread; the caller owns the returned Response and must close it.
        return call.execute();
    }
}
