/*
 * Builds and sends an HTTP POST with OkHttp, choosing one body in a fixed order: a set file is
 * sent as an octet stream, else a non-empty jsonBody as JSON, else params as a form. Setters
 * return this for chaining. enqueue and execute build the same request and pick the client the
 * same way: the short-timeout client when useCustomClient is set, getClient(useSpecialClient)
 * otherwise. enqueue catches any exception and returns null, while execute lets exceptions reach
 * the caller.
 */
package com.albenex.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.albenex.net.OkHttpManager;
import com.albenex.net.callback.CallbackAdapter;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest extends BaseRequest2
{
    private final MediaType octetStreamType;

    private final MediaType jsonType;

    /**
     * Used only when no file is set; an empty string falls through to the form body.
     */
    protected String jsonBody;

    private final String tag3;
    private boolean useSpecialClient=false;
    /**
     * Takes precedence over useSpecialClient when both are set.
     */
    private boolean useCustomClient=false;

    public PostRequest()
    {
        // The MediaTypes are parsed once per request object and reused by enqueue() and
        // execute().
        this.octetStreamType = MediaType.parse("application/octet-stream;charset=utf-8");

        this.jsonType = MediaType.parse("application/json; charset=utf-8");

        this.tag3 = getClass().getName();
    }

    public PostRequest setUrl(String url) {
        this.url = url;

        return this;
    }

    public PostRequest addParam(String key, String value)
    {
        // Created on first use; params reach the request only as a form body, so they are ignored
        // when a file or jsonBody is set.
        if (this.params == null) this.params = new LinkedHashMap();

        this.params.put(key, value);

        return this;
    }

    public PostRequest setHeaders(LinkedHashMap<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    public PostRequest addHeader(String key, String value)
    {
        if (this.headers == null) this.headers = new LinkedHashMap();

        this.headers.put(key, value);

        return this;
    }

    public PostRequest setTag(Object tag) {
        this.tag = tag;

        return this;
    }

    public PostRequest setUseSpecialClient(boolean useSpecialClient) {
        this.useSpecialClient = useSpecialClient;

        return this;
    }
    public PostRequest setUseCustomClient(boolean useCustomClient) {
        this.useCustomClient = useCustomClient;

        return this;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show in the request.
     */
    public PostRequest setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * A set file wins over jsonBody and params.
     */
    public PostRequest setFile(File file) {
        this.file = file;

        return this;
    }

    public PostRequest setJsonBody(String jsonBody)
    {
        this.jsonBody = jsonBody;
        return this;
    }

    @Override
    public Call enqueue(Callback callback) {
        if (TextUtils.isEmpty(this.url)) {
            Log.e(this.tag3, "url can't be empty !");
            return null;
        }

        try
        {
            Request.Builder requestBuilder = new Request.Builder().url(this.url);

            if (this.tag != null) requestBuilder.tag(this.tag);

            if (this.file != null)
            {
                // The file is sent as its raw bytes; its name does not appear in the request.
                requestBuilder.post(RequestBody.create(this.octetStreamType, this.file));
            }
            else if (!TextUtils.isEmpty(this.jsonBody))
            {
                requestBuilder.post(RequestBody.create(this.jsonType, this.jsonBody));
            }
            else
            {
                // With null or empty params this still posts an empty form body.
                FormBody.Builder formBody = new FormBody.Builder();
                applyFormParams(formBody, this.params);
                requestBuilder.post(formBody.build());
            }

            applyHeaders(requestBuilder, this.headers);

            Request request = requestBuilder.build();

            // onBefore runs on the caller's thread before the call is queued, and is skipped when
            // building fails.
            if(callback instanceof CallbackAdapter)
            {
                ((CallbackAdapter)callback).onBefore();
            }
            Call call = null;
            if(useCustomClient){
                call = OkHttpManager.createShortTimeoutClient().newCall(request);
            }else {
                call = OkHttpManager.getClient(useSpecialClient).newCall(request);
            }
            call.enqueue(callback);

            return call;
        }
        catch (Exception e)
        {
            // Any failure while building or queuing, such as a malformed url, is logged with a
            // fixed message whatever the body type, and enqueue returns null without calling the
            // callback.
            e.printStackTrace();
            Log.w("info", "头像上传失败");
        }return null;
    }

    @Override
    public Response execute() throws Exception
    {
        // Returns null on an empty url; other failures, unlike in enqueue, propagate to the
        // caller.
        if (TextUtils.isEmpty(this.url))
        {
            Log.e(this.tag3, "url can't be empty !");
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder().url(this.url);

        if (this.tag != null) requestBuilder.tag(this.tag);

        if (this.file != null)
        {
            requestBuilder.post(RequestBody.create(this.octetStreamType, this.file));
        }
        else if (!TextUtils.isEmpty(this.jsonBody))
        {
            requestBuilder.post(RequestBody.create(this.jsonType, this.jsonBody));
        }
        else
        {
            FormBody.Builder formBody = new FormBody.Builder();
            applyFormParams(formBody, this.params);
            requestBuilder.post(formBody.build());
        }

        applyHeaders(requestBuilder, this.headers);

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
