/*
 * Builds an HTTP GET from a URL, query params, headers and a tag set through chained setters, then
 * runs it asynchronously with enqueue or blocking with execute. Both paths append the params to
 * the URL, apply the headers and pick an OkHttp client from the two flags; only enqueue signals
 * onStart to an OkCallback.
 */
package com.albenex.network.request;

import android.text.TextUtils;
import android.util.Log;

import com.albenex.http.callback.OkCallback;
import com.albenex.network.HttpClient;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> extends HttpRequest<T> {
    private String logTag = this.getClass().getName();
    private boolean useAltClient = false;
    /**
     * When true, this takes precedence over useAltClient, which then has no effect.
     */
    private boolean useMainClient = false;

    public GetRequest(){}


    public GetRequest setUrl(String url){
        this.url = url;
        return this;
    }

    public GetRequest setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Creates the map lazily; putting a key again replaces its value but keeps its first position
     * in the query.
     */
    public GetRequest addParam(String key, String value){
        if(null == this.params){
            this.params = new LinkedHashMap<String, String>();
        }
        this.params.put(key, value);
        return this;
    }

    public GetRequest setHeaders(LinkedHashMap<String, String> headers){
        this.headers = headers;
        return this;
    }

    public GetRequest addHeader(String key, String value){
        if(null == this.headers){
            this.headers = new LinkedHashMap<String, String>();
        }
        this.headers.put(key, value);
        return this;
    }

    public GetRequest setTag(Object tag){
        this.tag = tag;
        return this;
    }

    public GetRequest setUseAltClient(boolean isUseAlt){
        this.useAltClient = isUseAlt;
        return this;
    }

    public GetRequest setUseMainClient(boolean useMainClient){
        this.useMainClient = useMainClient;
        return this;
    }

    @Override
    public Call enqueue(Callback callback) {
        // An empty URL returns null without calling the callback, so callers must handle a null
        // Call.
        if(TextUtils.isEmpty(url)){
            Log.e(this.logTag, "enqueue request url is empty !");
            return null;
        }

        if(params != null && params.size() > 0) {
            // Replaces the url field with the query-bearing form built by appendParams.
            url = appendParams(url, params);
        }

        Request.Builder builder = new Request.Builder().url(url);
        // Sets headers only when the map is non-empty; otherwise the builder is left as it is.
        this.applyHeaders(builder, headers);

        if(tag != null){
            builder.tag(tag);
        }

        Log.e(this.logTag, "url : "+url);

        Request request = builder.build();
        // Runs on the calling thread before the call is enqueued; other Callback types get no
        // start signal.
        if(callback instanceof OkCallback){
            ((OkCallback) callback).onStart();
        }

        Call call;
        if(this.useMainClient){
            call = HttpClient.getMainClient().newCall(request);
        }else{
            call = HttpClient.getClient(this.useAltClient).newCall(request);
        }

        call.enqueue(callback);
        return call;
    }

    /**
     * Builds the request the same way as enqueue, but without onStart or URL logging, and blocks
     * until the response arrives; an empty URL gives null.
     */
    @Override
    Response execute() throws Exception {
        if(TextUtils.isEmpty(url)){
            Log.e(this.logTag, "excute request url is empty !");
            return null;
        }

        if(params != null && params.size() > 0){
            url = appendParams(url, params);
        }

        Request.Builder builder = new Request.Builder().url(url);
        this.applyHeaders(builder, headers);

        if(tag != null){
            builder.tag(tag);
        }

        Request request = builder.build();

        Call call;
        if(this.useMainClient){
            call = HttpClient.getMainClient().newCall(request);
        }else{
            call = HttpClient.getClient(this.useAltClient).newCall(request);
        }

        return call.execute();
    }
}
