package com.albenex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albenex.activity.ScreenServer;
import com.albenex.bean.UserEntity;
import com.albenex.config.AppConfig;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.net.download.DownloadCallback2;
import com.albenex.network.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/**
 * The app's requests (RequestBuilder, OkHttpManager, HttpClient) against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {
    private HttpServer server;
    private final Map<String, String> lastForm = new LinkedHashMap<>();
    private final AtomicReference<String> lastCookie = new AtomicReference<>();
    private final AtomicReference<String> lastQuery = new AtomicReference<>();
    private final AtomicReference<String> lastRange = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastCookie.set(exchange.getRequestHeaders().getFirst("Cookie"));
            lastQuery.set(exchange.getRequestURI().getRawQuery());
            lastRange.set(exchange.getRequestHeaders().getFirst("Range"));
            String body = read(exchange.getRequestBody());
            lastForm.clear();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    lastForm.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            boolean fail = lastQuery.get() != null && lastQuery.get().contains("ctl=broken");
            byte[] answer = (fail ? "down" : "{\"status\":\"200\",\"info\":{\"is_red\":\"1\",\"coin_num\":\"12\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        AppConfig.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        AppConfig.setHost("http://api.video.example");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private RequestBuilder userInfoRequest() {
        RequestBuilder builder = new RequestBuilder();
        builder.setSignKey("k1");
        builder.setAppVersion("6.5.5");
        builder.setApiVersion("v5.2");
        builder.setCookie("passid=7");
        builder.setUrl(AppConfig.USER_INFO_URL);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "getUserInfo");
        builder.setParams(params);
        return builder;
    }

    @Test
    public void postSyncSendsSignedFormWithCookieToTheServer() {
        String answer = OkHttpManager.postSync(userInfoRequest());

        assertTrue(answer.contains("\"coin_num\":\"12\""));
        assertEquals("ctl=userInfo", lastQuery.get());
        assertEquals("passid=7", lastCookie.get());
        assertEquals("getUserInfo", lastForm.get("act"));
        assertEquals("6.5.5", lastForm.get("version"));
        assertEquals("v5.2", lastForm.get("apiver"));
        // the sign covers every other field, sorted by name, and the key
        Map<String, String> unsigned = new LinkedHashMap<>(lastForm);
        unsigned.remove("sign");
        assertEquals(RequestBuilder.sign(unsigned, "k1"), lastForm.get("sign"));
    }

    @Test
    public void signChangesWithAnyParameterOrTheKey() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "get");
        params.put("id", "1");
        String sign = RequestBuilder.sign(params, "k1");
        assertEquals(32, sign.length());
        assertNotEquals(sign, RequestBuilder.sign(params, "k2"));
        params.put("id", "2");
        assertNotEquals(sign, RequestBuilder.sign(params, "k1"));

        RequestBuilder unsignedBuilder = userInfoRequest();
        unsignedBuilder.setSigned(false);
        assertTrue(!unsignedBuilder.getParams().containsKey("sign"));
    }

    @Test
    public void getAsyncAsParsesTheAnswerIntoTheBeanOnTheMainThread() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        OkHttpManager.getAsyncAs(userInfoRequest(), UserEntity.class, new SimpleCallback() {
            @Override
            public void onFailed(Call call, Exception e) {
                result.set(e);
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object body) {
                result.set(body);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        UserEntity entity = (UserEntity) result.get();
        assertEquals("1", entity.getInfo().getIs_red());
        // a GET carries the parameters in the query after the ctl of the address
        assertTrue(lastQuery.get().startsWith("ctl=userInfo&act=getUserInfo&"));
    }

    @Test
    public void syncExecuteReportsAServerErrorAsErrno() {
        com.albenex.network.RequestBuilder builder = new com.albenex.network.RequestBuilder();
        builder.setUrl(AppConfig.SERVER_API_URL + "?ctl=broken");
        assertEquals("errno : 500", HttpClient.execute(builder));
        assertEquals("", OkHttpManager.postSync(builder));
    }

    /** makes the call with a callback that does nothing but note its finish, and waits for it */
    private void callAndAwaitFinish(Consumer<SimpleCallback> request) throws InterruptedException {
        final AtomicBoolean finished = new AtomicBoolean();
        request.accept(new SimpleCallback() {
            @Override
            public void onFailed(Call call, Exception e) {
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object body) {
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (!finished.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postAsyncPostsItsParametersAsAForm() throws Exception {
        callAndAwaitFinish(callback -> OkHttpManager.postAsync(userInfoRequest(), callback));
        assertEquals("ctl=userInfo", lastQuery.get());
        assertEquals("getUserInfo", lastForm.get("act"));
    }

    @Test
    public void getParametersOnAnAddressWithoutAQueryGoAfterAQuestionMark() throws Exception {
        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(AppConfig.SERVER_API_URL);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "parseBMH");
        params.put("url", "http://m.example/v?id=1&p=2");
        builder.setParams(params);
        callAndAwaitFinish(callback -> OkHttpManager.getAsync(builder, callback));
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(lastQuery.get()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        assertEquals("parseBMH", query.get("act"));
        assertEquals("http://m.example/v?id=1&p=2", query.get("url"));
    }

    @Test
    public void aRangeFromTheFirstByteIsAskedForWithARangeHeader() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        OkHttpManager.downloadRange(AppConfig.SERVER_API_URL, 0, 9, new DownloadCallback2(dir, "part.apk", 0) {
            @Override
            public void onProgressUpdate(long downloadedBytes, long totalBytes) {
            }

            @Override
            public void onSuccess(String path) {
                done.set(true);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError() {
                done.set(true);
            }
        });
        ScreenServer.waitUntil(done::get);
        assertEquals("bytes=0-9", lastRange.get());
    }
}
