/*
 * Holds the state shared by the request builders (URL, params, headers, file and tag) and the
 * helpers that turn it into OkHttp pieces: headers, form bodies and query strings. Subclasses fill
 * the fields through their setters and implement enqueue for asynchronous calls and execute for
 * blocking ones.
 */
package com.albenex.network.request;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpRequest<T> {

    protected String url;
    protected LinkedHashMap<String, String> params;
    protected LinkedHashMap<String, String> headers;
    protected File file;
    protected Object tag;

    abstract Response execute() throws Exception;

    /**
     * Calling builder.headers replaces every header already on the Request.Builder; "User-Agent"
     * is set, so it keeps a single value, and every other key is added.
     */
    protected void applyHeaders(Request.Builder builder, LinkedHashMap<String, String> headers) {
        Headers.Builder builder2 = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            Iterator iterator = headers.keySet().iterator();

            // The outer loop runs once; break leaves it after the headers are built.
            while (true) {
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (key.equals("User-Agent")) {
                        builder2.set("User-Agent", headers.get(key));
                    } else {
                        builder2.add(key, headers.get(key));
                    }
                }

                builder.headers(builder2.build());
                break;
            }
        }

    }

    /**
     * A null, empty or literal "null" value is sent as an empty string, so {a="null", b="1"}
     * encodes as a=&b=1.
     */
    protected void applyForm(FormBody.Builder builder, LinkedHashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Iterator iterator = params.keySet().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = params.get(key);
                    if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                        builder.add(key, params.get(key));
                    } else {
                        builder.add(key, "");
                    }
                }

                return;
            }
        }

    }

    /**
     * Values are appended without encoding, and the last character is dropped: "a" with {x=1}
     * builds "a?x=1&" and returns "a?x=1", while empty params give "a?" and then "a".
     */
    protected String buildGetUrl(String url, LinkedHashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url + "?");
        if (params != null && !params.isEmpty()) {
            Iterator iterator = params.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
        }

        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    /**
     * The first pair starts the query with "?" when url has none, else "&" as every later pair:
     * "a" with {x=1} gives "a?x=1", "a?p=0" with {x=1} gives "a?p=0&x=1".
     */
    protected String appendParams(String url, LinkedHashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (params != null && !params.isEmpty()) {
            Iterator iterator = params.keySet().iterator();
            String separator = builder.indexOf("?") < 0 ? "?" : "&";

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Only values are percent-encoded with Uri.encode; keys are appended as given.
                builder.append(separator).append(key).append("=").append(Uri.encode(params.get(key)));
                separator = "&";
            }
        }

        return builder.toString();
    }

    public abstract Call enqueue(Callback callback);
}
