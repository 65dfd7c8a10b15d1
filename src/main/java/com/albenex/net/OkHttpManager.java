/*
 * Static HTTP helper that holds two lazily built shared OkHttp clients, a plain one and one with a
 * disk cache, and wraps GetRequest and PostRequest for synchronous and queued calls. The
 * RequestBuilder-based async methods first copy the builder's cache directory into shared static
 * state. They then chain URL, tag, params, client flag and headers onto a request and enqueue it
 * with a CallbackAdapter, which pairs a response parser with forwarding to an optional
 * SimpleCallback. Sync methods block and return the body text or a fallback string. Downloads
 * derive a progress-reporting client from the default one, and cancelCalls cancels calls by tag
 * through the default client's dispatcher.
 */
package com.albenex.net;

import com.albenex.net.callback.CallbackAdapter;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.net.download.DownloadCallback2;
import com.albenex.net.download.ProgressResponseBody;
import com.albenex.network.convert.BitmapResponseParser;
import com.albenex.network.convert.GsonResponseParser;
import com.albenex.network.convert.StringResponseParser;
import com.albenex.net.request.GetRequest;
import com.albenex.net.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: OkHttp工具类
 */
public class OkHttpManager {
    /**
     * Built on first use under the class lock. It is volatile so that getClient's unlocked read
     * sees a fully built client. setClient replaces it and reset clears it.
     */
    private static volatile OkHttpClient defaultClient;
    private static volatile OkHttpClient cacheClient;
    /**
     * Read only when the cache client is built. Each RequestBuilder-based async method overwrites
     * it, so the cache client uses the directory from the latest such call made before it is
     * built.
     */
    private static String cacheDirectory = "";
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes, the disk limit given to the cache client's Cache.
     */
    private static final long maxCacheSize = 1024 * 1024 * 100;
    /**
     * 60 * 3 = 180 seconds, written into the max-age of each response the cache client fetches
     * from the network.
     */
    private static final long cacheMaxAgeSeconds = 60 * 3;
    private static final long connectTimeoutSeconds = 30;
    private static final long readTimeoutSeconds = 30;
    /**
     * One-second limits used only by createShortTimeoutClient, which also uses the connect value
     * as its write timeout.
     */
    private static final long shortConnectTimeoutSeconds = 1;
    private static final long shortReadTimeoutSeconds = 1;

    /**
     * The null check and the build both run under the class lock, so concurrent first calls build
     * one client. Every call takes the lock; getClient skips it once the field is set.
     */
    public static OkHttpClient getDefaultClient() {
        synchronized (OkHttpManager.class) {
            if (defaultClient == null) {
                defaultClient = new OkHttpClient.Builder()
                        .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                        .build();
            }
        }
        return defaultClient;
    }

    /**
     * Builds from the static max-age, directory and size as they are at that moment. Later changes
     * to cacheDirectory have no effect until reset clears the field.
     */
    public static OkHttpClient getCacheClient() {
        synchronized (OkHttpManager.class) {
            if (cacheClient == null) {
                initCacheClient(cacheMaxAgeSeconds, cacheDirectory, maxCacheSize);
            }
        }
        return cacheClient;
    }

    /**
     * Reads the volatile field without the lock and falls back to the locked getter only while it
     * is still null.
     */
    public static OkHttpClient getClient(boolean openCache) {
        if (openCache) {
            return cacheClient == null ? OkHttpManager.getCacheClient() : OkHttpManager.cacheClient;
        } else {
            return defaultClient == null ? OkHttpManager.getDefaultClient() : OkHttpManager.defaultClient;
        }
    }

    /**
     * Each call returns a new client that is not stored in any field, so reset and setClient do
     * not touch it.
     */
    public static OkHttpClient createShortTimeoutClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(shortConnectTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(shortConnectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(shortReadTimeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Replaces only the default client, without taking the lock; the cache client is left as it
     * is.
     */
    public static void setClient(OkHttpClient okHttpClient) {
        defaultClient = okHttpClient;
    }

    /**
     * Public, so callers can build the cache client with their own settings. The parameters shadow
     * the static fields of the same names, and any existing cache client is replaced.
     */
    public static void initCacheClient(final long cacheMaxAgeSeconds, final String cacheDirectory, long maxCacheSize) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response1 = chain.proceed(chain.request());
                return response1.newBuilder()
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "public, max-age=" + cacheMaxAgeSeconds)
                        .removeHeader("Pragma")
                        .build();
            }
        };
        File fileDir = new File(cacheDirectory);
        // mkdirs also creates any missing parent directories before the Cache is opened on the
        // path.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        Cache cache = new Cache(fileDir, maxCacheSize);
        cacheClient = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(interceptor)
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Only nulls both fields. The next getter call rebuilds each client, and the cache client then
     * takes whatever cacheDirectory holds at that point.
     */
    public static void reset() {
        defaultClient = null;
        cacheClient = null;
    }

    /**
     * Stores the builder's cache directory for a later cache-client build. The response body goes
     * through createRawCallback's string parser.
     */
    public static void getAsync(RequestBuilder builder, SimpleCallback simpleCallback) {
        cacheDirectory = builder.getCacheDir();

        GetRequest<String> getRequest = new GetRequest<String>();
        // GET requests pass the builder's custom-client flag through setUseSpecialClient, while
        // the POST methods use setUseCustomClient.
        getRequest.setUrl(builder.getUrl())
                .setTag(builder.getTag())
                .setParams(builder.getParams())
                .setUseSpecialClient(builder.isUseCustomClient())
                .setHeaders(builder.getHeaders())
                .enqueue(createRawCallback(simpleCallback));
    }

    /**
     * The request matches postAsyncRaw's. The difference is the callback: createStringCallback,
     * whose adapter parses with BitmapResponseParser.
     */
    public static void postAsync(RequestBuilder builder, SimpleCallback simpleCallback) {
        cacheDirectory = builder.getCacheDir();
        PostRequest postRequest = new PostRequest();
        postRequest.setUrl(builder.getUrl())
                .setTag(builder.getTag())
                .setParams(builder.getParams())
                .setUseCustomClient(builder.isUseCustomClient())
                .setHeaders(builder.getHeaders())
                .enqueue(createStringCallback(simpleCallback));

    }

    /**
     * Uses the URL as the tag, so cancelCalls(url) can find it. Cache directory, headers and
     * client flags are not set here.
     */
    public static void getAsyncUrl(String url, SimpleCallback simpleCallback) {
        new GetRequest<String>()
                .setUrl(url)
                .setTag(url)
                .enqueue(createRawCallback(simpleCallback));
    }

    /**
     * Same as getAsyncUrl, with params added to the request and the URL again used as the tag.
     */
    public static void getAsyncWithParams(String url, LinkedHashMap<String, String> params, SimpleCallback simpleCallback) {
        new GetRequest<String>()
                .setUrl(url)
                .setParams(params)
                .setTag(url)
                .enqueue(createRawCallback(simpleCallback));
    }

    /**
     * Blocks the calling thread. Returns the body text on a 2xx status, and an empty string for
     * any other status or a printed exception. string() reads the whole body and closes it.
     */
    public static String getSync(RequestBuilder builder) {
        try {
            Response response = new GetRequest<String>()
                    .setUrl(builder.getUrl())
                    .setTag(builder.getTag())
                    .setParams(builder.getParams())
                    .setUseSpecialClient(builder.isUseCustomClient())
                    .setHeaders(builder.getHeaders())
                    .execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same contract as getSync, but for a POST built from the builder's params. The builder's
     * cache directory is not recorded here.
     */
    public static String postSync(RequestBuilder builder) {
        try {
            Response response = new PostRequest()
                    .setUrl(builder.getUrl())
                    .setTag(builder.getTag())
                    .setParams(builder.getParams())
                    .setUseCustomClient(builder.isUseCustomClient())
                    .setHeaders(builder.getHeaders())
                    .execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Three outcomes: the body text on 2xx, "error" for any other status, and an empty string when
     * an exception is thrown. A 2xx response with an empty body also yields an empty string.
     */
    public static String getSyncUrl(String url) {
        try {
            Response response = new GetRequest<String>()
                    .setUrl(url)
                    .setTag(url)
                    .setUseSpecialClient(false)
                    .execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends postData as the request params, with the same body / "error" / empty results as
     * getSyncUrl.
     */
    public static String postSyncForm(String url, LinkedHashMap postData) {
        try {
            Response response = new PostRequest()
                    .setUrl(url)
                    .setTag(url)
                    .setUseSpecialClient(false)
                    .setParams(postData)
                    .execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends postData through setJsonBody instead of as params. Results follow getSyncUrl: body,
     * "error" or empty.
     */
    public static String postSyncBody(String url, String postData) {
        try {
            Response response = new PostRequest()
                    .setUrl(url)
                    .setTag(url)
                    .setUseSpecialClient(false)
                    .setJsonBody(postData)
                    .execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Clears the special-client flag and takes the custom-client flag from the argument. Here a
     * non-2xx status and an exception both give an empty string, never "error".
     */
    public static String postSyncWithFlag(String url, LinkedHashMap postData, boolean useCustomClient) {
        try {
            Response response = new PostRequest()
                    .setUrl(url)
                    .setTag(url)
                    .setUseSpecialClient(false)
                    .setUseCustomClient(useCustomClient)
                    .setParams(postData)
                    .execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same request as postAsync, but the response goes through createRawCallback's string parser.
     */
    public static void postAsyncRaw(RequestBuilder builder, SimpleCallback simpleCallback) {
        cacheDirectory = builder.getCacheDir();

        PostRequest postRequest = new PostRequest();
        postRequest.setUrl(builder.getUrl())
                .setTag(builder.getTag())
                .setParams(builder.getParams())
                .setUseCustomClient(builder.isUseCustomClient())
                .setHeaders(builder.getHeaders())
                .enqueue(createRawCallback(simpleCallback));
    }

    /**
     * Parses the body with Gson into clazz. createBeanCallback also forwards onInstallData, so the
     * callback can return its own object in place of the parsed one.
     */
    public static void getAsyncAs(RequestBuilder builder, Class clazz, SimpleCallback simpleCallback) {
        cacheDirectory = builder.getCacheDir();

        GetRequest getRequest = new GetRequest();
        getRequest.setUrl(builder.getUrl())
                .setTag(builder.getTag())
                .setParams(builder.getParams())
                .setUseSpecialClient(builder.isUseCustomClient())
                .setHeaders(builder.getHeaders())
                .enqueue(createBeanCallback(simpleCallback, clazz));
    }

    public static void postAsyncAs(RequestBuilder builder, Class clazz, SimpleCallback simpleCallback) {
        cacheDirectory = builder.getCacheDir();

        PostRequest postRequest = new PostRequest();
        postRequest.setUrl(builder.getUrl())
                .setTag(builder.getTag())
                .setParams(builder.getParams())
                .setUseCustomClient(builder.isUseCustomClient())
                .setHeaders(builder.getHeaders())
                .enqueue(createBeanCallback(simpleCallback, clazz));
    }

    /**
     * Attaches upfile with setFile alongside the builder's params on a POST, and parses the reply
     * into clazz.
     */
    public static void uploadAsync(RequestBuilder builder, Class clazz, File upfile, SimpleCallback mCallback) {
        cacheDirectory = builder.getCacheDir();

        PostRequest postRequest = new PostRequest();
        postRequest.setUrl(builder.getUrl())
                .setTag(builder.getTag())
                .setParams(builder.getParams())
                .setUseCustomClient(builder.isUseCustomClient())
                .setHeaders(builder.getHeaders())
                .setFile(upfile)
                .enqueue(createBeanCallback(mCallback, clazz));
    }

    /**
     * Tagged with its URL so cancelCalls(url) can reach it. newBuilder on the default client
     * shares that client's dispatcher and connection pool, adding only an interceptor that wraps
     * each body in a ProgressResponseBody reporting to callback.
     */
    public static void download(final String url, final DownloadCallback2 callback) {
        Request request = new Request.Builder().tag(url).url(url).build();
        OkHttpClient client = OkHttpManager.getClient(false).newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), callback))
                                .build();
                    }
                })
                .build();
        // callback serves both as OkHttp's Callback for the call and as the progress listener
        // given to ProgressResponseBody.
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * @param url        下载地址
     * @param startRange 开始位置
     * @param endRange   结束位置
     * @param callback   下载回调监听
     */
    public static void downloadRange(String url, long startRange, long endRange, final DownloadCallback2 callback) {
        Request request;
        // An end of 0 requests the whole resource without a Range header; otherwise the range is
        // sent, from byte 0 too. For example, start 1024 and end 2047 send "bytes=1024-2047". HTTP
        // header names are case-insensitive.
        if (endRange == 0) {
            request = new Request.Builder().tag(url).url(url).build();
        } else {
            request = new Request.Builder().addHeader("RANGE", "bytes=" + startRange + "-" + endRange)
                    .tag(url)
                    .url(url).build();
        }
        // Wraps the body for progress the same way as download, whether the server returns the
        // requested range or the whole resource.
        OkHttpClient client = OkHttpManager.getClient(false).newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), callback))
                                .build();
                    }
                })
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 根据Tag结束请求
     *
     * @param tag tag
     */
    public static void cancelCalls(Object tag) {
        // Checks only the default client's dispatcher. Clients made from it with newBuilder, as in
        // the download methods, share it; the cache client and short-timeout clients have their
        // own and are not searched.
        OkHttpClient client = OkHttpManager.getClient(false);
        Dispatcher dispatcher = client.dispatcher();
        Iterator<Call> iterator;
        Call call;
        // Queued calls are cancelled before running ones. tag must be non-null, because equals is
        // called on it.
        iterator = dispatcher.queuedCalls().iterator();
        while (iterator.hasNext()) {
            call = iterator.next();
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        iterator = dispatcher.runningCalls().iterator();
        while (iterator.hasNext()) {
            call = iterator.next();
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Parses with Gson into clazz and passes each event to callback when it is non-null; with a
     * null callback, events are dropped. onInstallData returns the callback's value, or the parsed
     * object unchanged when there is no callback.
     */
    private static CallbackAdapter createBeanCallback(final SimpleCallback callback, Class clazz) {
        return new CallbackAdapter(new GsonResponseParser(clazz)) {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(Call call, int what, Object obj) {
                if (callback != null) {
                    callback.onSuccess(call, what, obj);
                }
            }

            @Override
            public Object onInstallData(Call call, int what, Object obj) {
                if (callback != null) {
                    return callback.onInstallData(call, what, obj);
                }
                return obj;
            }

            @Override
            public void onFailed(Call call, Exception error) {
                if (callback != null) {
                    callback.onFailed(call, error);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSessionId(String value) {
                if (callback != null) {
                    callback.onSessionId(value);
                }
            }
        };
    }

    /**
     * Parses the body as a string and forwards the same events as the bean adapter. Its
     * onInstallData always returns obj as is, without asking the callback.
     */
    private static CallbackAdapter createRawCallback(final SimpleCallback callback) {
        return new CallbackAdapter(new StringResponseParser()) {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(Call call, int what, Object obj) {
                if (callback != null) {
                    callback.onSuccess(call, what, obj);
                }
            }

            @Override
            public void onFailed(Call call, Exception error) {
                if (callback != null) {
                    callback.onFailed(call, error);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSessionId(String value) {
                if (callback != null) {
                    callback.onSessionId(value);
                }
            }

            @Override
            public Object onInstallData(Call call, int what, Object obj) {
                return obj;
            }
        };
    }

    /**
     * Used only by postAsync. Events are forwarded as in the raw adapter, and onInstallData
     * likewise returns obj unchanged.
     */
    private static CallbackAdapter createStringCallback(final SimpleCallback callback) {
        return new CallbackAdapter(new BitmapResponseParser()) {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(Call call, int what, Object obj) {
                if (callback != null) {
                    callback.onSuccess(call, what, obj);
                }
            }

            @Override
            public void onFailed(Call call, Exception error) {
                if (callback != null) {
                    callback.onFailed(call, error);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSessionId(String value) {
                if (callback != null) {
                    callback.onSessionId(value);
                }
            }

            @Override
            public Object onInstallData(Call call, int what, Object obj) {
                return obj;
            }
        };
    }
}
