/*
 * Shared state and helpers for the request builders. Subclasses fill url, headers, params, file
 * and tag, then call applyHeaders, plus applyFormParams for a POST form or appendParams or
 * buildGetUrl for a query string. The maps are LinkedHashMaps, so headers and parameters go out in
 * insertion order.
 */
package com.albenex.net.request;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base for request builders; subclasses fill the fields through setters and send with enqueue() or
 * execute().
 */
public abstract class BaseRequest2<T>
{
    protected String url;

    protected LinkedHashMap<String,String> headers;

    protected LinkedHashMap<String,String> params;

    protected File file;

    protected Object tag;

    public abstract Call enqueue(Callback callback);

    abstract Response execute()throws Exception;

    /**
     * 把headers塞入到request中
     * */
    protected void applyHeaders(Request.Builder requestBuilder , LinkedHashMap<String,String> headers)
    {
        // Returns before touching the builder when there are no headers, so headers set on it
        // earlier stay; otherwise requestBuilder.headers() replaces them all.
        Headers.Builder headerBuilder = new Headers.Builder();
        if(headers==null || headers.isEmpty()) return;

        for(String key : headers.keySet())
        {
            // set drops any earlier User-Agent value in this builder; every other header is added.
            if(key.equals("User-Agent")) headerBuilder.set(key,headers.get(key));
            else headerBuilder.add(key,headers.get(key));
        }

        requestBuilder.headers(headerBuilder.build());
    }

    /**
     * 把params塞入到formbody中
     * */
    protected void applyFormParams(FormBody.Builder formBody , LinkedHashMap<String,String> params)
    {
        if(params==null || params.isEmpty()) return;
        for (String key : params.keySet())
        {
            String value = params.get(key) ;
            // Null, empty and the literal string null are all sent as an empty value, so every key
            // is present in the form.
            if (!TextUtils.isEmpty(value)&&!"null".equals(value))
            {
                formBody.add(key, params.get(key));
            }else {
                formBody.add(key,"");
            }
        }
    }

    /**
     * 生成get连接
     * */
    protected String buildGetUrl(String url, LinkedHashMap<String,String> params)
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        // With no params the trailing ? is removed, leaving url unchanged; otherwise the last & is
        // removed, so url /list with page=2 and q=x gives /list?page=2&q=x. Keys and values are
        // appended unencoded.
        if(params==null || params.isEmpty()) return stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
        for(String key : params.keySet())
        {
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(params.get(key));
            stringBuilder.append("&");
        }
        return stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
    }

    /**
     * 生成拼接连接
     * */
    protected String appendParams(String url, LinkedHashMap<String,String> params)
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        if(params == null || params.isEmpty()) return stringBuilder.toString();

        // Starts with & when url already has a query, so /list?x=1 with page=2 gives
        // /list?x=1&page=2. Only values are encoded, by Uri.encode.
        String separator = stringBuilder.indexOf("?") < 0 ? "?" : "&";
        for(String key : params.keySet())
        {
            stringBuilder.append(separator);
            separator = "&";
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(params.get(key)));
        }
        return stringBuilder.toString();
    }
}
