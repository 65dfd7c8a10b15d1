/*
 * Builds an HTTP POST whose body is chosen by priority: a file sent as octet-stream, else a
 * non-empty JSON string, else a URL-encoded form made from params. Headers, tag and client choice
 * work as in GetRequest. enqueue catches any exception while building and returns null, while
 * execute blocks and lets exceptions reach its caller. The class extends the raw HttpRequest type.
 */
package com.albenex.network.request;

import android.text.TextUtils;
import android.util.Log;

import com.albenex.http.callback.OkCallback;
import com.albenex.network.HttpClient;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest extends HttpRequest{
    protected String json;
    /**
     * Media type for file uploads.
     */
    private final MediaType binaryMediaType = MediaType.parse("application/octet-stream;charset=utf-8");
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private final String logTag = this.getClass().getName();
    private boolean useAltClient = false;
    private boolean useMainClient = false;

    public PostRequest(){}

    public PostRequest setUrl(String url){
        this.url = url;
        return this;
    }

    /**
     * Creates the map lazily; a repeated key replaces the earlier value.
     */
    public PostRequest addParam(String key, String value){
        if(null == this.params){
            this.params = new LinkedHashMap<String, String>();
        }
        this.params.put(key, value);
        return this;
    }

    public PostRequest setHeaders(LinkedHashMap<String, String> headers){
        this.headers = headers;
        return this;
    }

    public PostRequest addHeader(String key, String value){
        if(null == this.headers){
            this.headers = new LinkedHashMap<String, String>();
        }
        this.headers.put(key, value);
        return this;
    }

    public PostRequest setTag(Object tag){
        this.tag = tag ;
        return this;
    }

    public PostRequest setUseAltClient(boolean isUseAlt){
        this.useAltClient = isUseAlt;
        return this;
    }

    public PostRequest setUseMainClient(boolean useMainClient){
        this.useMainClient = useMainClient;
        return this;
    }

    public PostRequest setParams(LinkedHashMap<String, String> params){
        this.params = params;
        return this;
    }



    public PostRequest setFile(File file){
        this.file = file;
        return this;
    }


    /**
     * Used only when no file is set.
     */
    public PostRequest setJson(String json){
        this.json = json;
        return this;
    }


    @Override
    public Call enqueue(Callback callback) {
        if(TextUtils.isEmpty(this.url)){
            Log.e(this.logTag, "url can't be empty !");
            return null;
        }


        try{
            Request.Builder builder = new Request.Builder().url(this.url);
            if(this.tag != null){
                builder.tag(this.tag);
            }

            RequestBody body = null;
            // A file wins over JSON, and either one makes params unused; with neither set, empty
            // params still send a POST with an empty form.
            if(file!=null){
                // Builds a body from the file itself, which is read when the request is sent.
                body = RequestBody.create(this.binaryMediaType, file);
                builder.post(body);
            }else if(!TextUtils.isEmpty(this.json)){
                body = RequestBody.create(this.jsonMediaType, json);
                builder.post(body);
            }else{
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                applyForm(formBodyBuilder, params);

                builder.post(formBodyBuilder.build());
            }

            // Applied after the body; it replaces any headers already on the builder.
            applyHeaders(builder, headers);
            Request request = builder.build();

            // Runs on the calling thread just before enqueueing; only OkCallback instances get it.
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

        }catch (Exception e){
            e.printStackTrace();
        }

        // Every failure path of enqueue logs this same fixed warning.
        Log.w("info", "头像上传失败");

        return null;
    }

    /**
     * Blocking version without onStart; an empty URL gives null, and build or network exceptions
     * propagate to the caller.
     */
    @Override
    Response execute() throws Exception {
        if(TextUtils.isEmpty(url)){
            Log.e(this.logTag, "url can't be empty !");
            return null;
        }

        Request.Builder builder = new Request.Builder().url(url);

        if(tag != null){
            builder.tag(tag);
        }

        RequestBody body = null;
        if(file!=null){
            body = RequestBody.create(binaryMediaType, file);
            builder.post(body);
        }else if(!TextUtils.isEmpty(json)){
            body = RequestBody.create(jsonMediaType, json);
            builder.post(body);
        }else{
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            applyForm(formBodyBuilder, params);
            builder.post(formBodyBuilder.build());
        }

        applyHeaders(builder, headers);
        Request request = builder.build();

        Call call;
        if(useMainClient){
            call = HttpClient.getMainClient().newCall(request);
        }else{
            call = HttpClient.getClient(useAltClient).newCall(request);
        }

        return call.execute();
    }
}
