/*
 * Base for HTTP requests sent through one shared OkHttp client, plus a fluent Builder that
 * collects URL, tag, parameters and headers and hands them to a GET, POST or image subclass.
 * Sending runs a fixed sequence: a ResultCallbackDelegate is created, the subclass builds the
 * body, the body may be wrapped, the subclass builds the Request, the delegate receives that
 * Request, and only then does the manager execute it asynchronously. Headers live in identity
 * maps, so two keys with the same text but different String objects stay as separate entries. The
 * stored tag is what the manager uses to cancel matching calls.
 */
package com.zendevan.library1.network.request;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.callback.ResultCallbackDelegate;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class UserCenterRequest {
    protected OKHttpClientManager mOKHttpClientManager;
    protected OkHttpClient mOKHttpClient;

    protected String mRequestTag;
    protected      Map              mRequestParams;
    protected      Request          mRequest;
    protected      Map              mRequestHeaders;
    protected      RequestBody      mRequestBody;
    protected      String           mRequestUrl;
    /**
     * Set by invokeAsyn just before prepareInvoked runs; prepareInvoked dereferences it, so
     * calling prepareInvoked without a delegate set here fails on null.
     */
    protected      ResultCallbackDelegate mDelegateCallack;

    /**
     * Manager and client come from the manager singleton, so every request shares one client; the
     * params and headers maps are kept by reference, not copied.
     */
    public UserCenterRequest(String url, String tag, Map params, Map headers) {
        mOKHttpClientManager = OKHttpClientManager.getInstance();
        mOKHttpClient = mOKHttpClientManager.getOKHttpClient();
        mRequestUrl = url;
        mRequestTag = tag;
        mRequestParams = params;
        mRequestHeaders = headers;
    }

    public void setRequestTag(String mRequestTag) {
        this.mRequestTag = mRequestTag;
    }

    /**
     * 添加请求头信息
     *
     * @param key
     * @param value
     */
    public void addRequestHeaders(String key, String value) {
        // An existing but empty map is replaced rather than reused, so a caller-supplied empty map
        // is never written into.
        if (mRequestHeaders != null && mRequestHeaders.size() > 0) {
            mRequestHeaders.put(key, value);
        } else {
            // IdentityHashMap compares keys by reference, so a header name that is a different
            // String object from an existing key adds a second entry instead of overwriting it.
            mRequestHeaders = new IdentityHashMap();
            mRequestHeaders.put(key, value);
        }
    }

    public void addRequestHeaders(Map headers) {
        // Null or empty input leaves the current headers as they are and creates no map.
        if (headers == null || headers.size() <= 0) {
            return;
        }
        if (mRequestHeaders != null && mRequestHeaders.size() > 0) {
            mRequestHeaders.putAll(headers);
        } else {
            mRequestHeaders = new IdentityHashMap();
            mRequestHeaders.putAll(headers);
        }
    }

    protected abstract RequestBody buildRequestBody();

    /**
     * Order matters: the body must exist before wrapRequestBody can wrap it, and the final body is
     * stored in mRequestBody before buildRequest runs.
     */
    protected void prepareInvoked(ResultCallbackDelegate resultCallback) {

        mRequestBody = buildRequestBody();
        mRequestBody = wrapRequestBody(mRequestBody, resultCallback);
        mRequest = buildRequest();
        mDelegateCallack.setRequest(mRequest);
    }

    /**
     * Default hook returns the body unchanged; subclasses can override it to wrap the body using
     * the callback.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, final ResultCallbackDelegate resultCallback) {
        return requestBody;
    }

    protected abstract Request buildRequest();

    public void invokeAsyn(ResultCallback resultCallback) {
        // A new delegate is made for each invocation, which prepareInvoked requires.
        mDelegateCallack = new ResultCallbackDelegate(resultCallback);
        prepareInvoked(mDelegateCallack);
        mOKHttpClientManager.execute(mRequest, resultCallback);
    }

    protected void appendHeaders(Request.Builder builder, Map headers) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be empty!");
        }

        Headers.Builder headerBuilder = new Headers.Builder();
        // With no headers the method returns before builder.headers, so the builder keeps what it
        // already has; otherwise its headers are replaced by the built set.
        if (headers == null || headers.isEmpty()) return;
        for (Object key : headers.keySet()) {
            // Keys and values must be strings, since both are cast; an entry with an empty or null
            // key or value is skipped.
            if (!TextUtils.isEmpty((CharSequence) key)) {
                if (headers != null && !TextUtils.isEmpty((CharSequence) headers.get(key))) {
                    // Headers.Builder.add appends rather than replaces, so same-named keys from
                    // the identity map become repeated header lines.
                    headerBuilder.add((String) key, (String) headers.get(key));
                }
            }
        }
        builder.headers(headerBuilder.build());
    }

    /**
     * 通过设置的tag 取消请求
     *
     * @param tag 请求时设置的tag
     */
    public void cancelRequest(String tag) {
        // A null or empty tag is ignored; otherwise the manager cancels by tag, which reaches
        // every call sharing that tag.
        if (!TextUtils.isEmpty(tag)) {
            mOKHttpClientManager.cancelTag(tag);
        }
    }

    /**
     * Fluent form of invokeAsyn that returns this, so the caller can keep the request and its tag.
     */
    public UserCenterRequest execute(ResultCallback callback) {
        invokeAsyn(callback);
        return this;
    }

    public static class Builder {
        private String                             tag;
        private String                             url;
        private MediaType                          mediaType;
        private Map params  = new HashMap();
        /**
         * Identity map so repeated header names can coexist; the constructor seeds a form-encoded
         * Content-Type.
         */
        private Map headers = new IdentityHashMap();
        private File                               file;
        private String                             destFileName;
        private String                             destFileDir;
        private ImageView                          imageView;
        private int                                errorResId = -1;
        private Pair[]                             files;
        private byte[]                             bytes;
        private String                             content;


        public Builder() {
            // A later header whose key is this same String object, such as the same interned
            // literal, replaces this value; a different String object with equal text adds a
            // second Content-Type.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Only a non-empty map is taken: sdk_version is set and mid is filled from
         * UserCenterConfig.MID when absent, written into the caller's own map, which then replaces
         * the builder's map. Null or empty input keeps the previous params.
         */
        public Builder params(Map params) {
            if (params != null && params.size() > 0 && params != null && params.size() > 0) {
                params.put("sdk_version", "and_2.0.0");
                if (!params.containsKey("mid")) {
                    params.put("mid", UserCenterConfig.MID);
                }
                params.putAll(params);
                this.params = params;
            }
            return this;

        }

        public Builder addParams(String key, String val) {
            if (this.params == null) {
                params = new IdentityHashMap<>();
            }
            params.put(key, val);
            return this;
        }

        /**
         * Merges into the seeded map, so the default Content-Type stays unless replaced under the
         * identity rule.
         */
        public Builder headers(Map headers) {
            if (headers != null && headers.size() > 0) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder addHeader(String key, String val) {
            this.headers.put(key, val);
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder files(Pair... files) {
            this.files = files;
            return this;
        }

        public Builder destFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        public Builder destFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder errResId(int errResId) {
            this.errorResId = errResId;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Each build method passes only what its subclass takes; GET ignores media type, content
         * and file.
         */
        public UserCenterRequest buildGet() {
            return new UserCenterGetRequest(url, tag, params, headers);
        }

        public UserCenterRequest buildPost() {
            return new UserCenterPostRequest(url, tag, params, headers, mediaType, content, bytes, file);
        }

        public UserCenterRequest buildImage() {
            return new UserCenterImageRequest(url, tag, params, headers, imageView, errorResId);
        }

    }
}
