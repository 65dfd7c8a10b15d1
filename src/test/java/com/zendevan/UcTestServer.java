package com.zendevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albenex.net.OkHttpManager;
import com.sun.net.httpserver.HttpServer;
import com.zendevan.library1.network.OKHttpClientManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Test support: a user-centre server on this machine. Every request of the user centre's two HTTP
 * clients goes to it, whatever host the code names. An answer is chosen by a piece of the path and
 * query (e.g. "act=phoneStatus"); each request is kept as "query|cookie|body".
 */
public class UcTestServer {
    private final HttpServer server;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Headers added to every answer. */
    public final Map<String, String> headers = new ConcurrentHashMap<>();

    public UcTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            requests.add(query + "|" + exchange.getRequestHeaders().getFirst("Cookie") + "|" + read(exchange.getRequestBody()));
            byte[] answer = null;
            for (Map.Entry<String, byte[]> entry : answers.entrySet()) {
                if ((exchange.getRequestURI().getRawPath() + "?" + query).contains(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=s1");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) {
                    out.write(answer);
                }
            }
        });
        server.start();
        Interceptor toHere = chain -> {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme("http").host("127.0.0.1").port(server.getAddress().getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
        OkHttpManager.setClient(new OkHttpClient.Builder().addInterceptor(toHere).build());
        OkHttpClient.Builder builder = OKHttpClientManager.getInstance().getBuilder();
        builder.interceptors().clear();
        builder.addInterceptor(toHere);
    }

    public void answer(String queryPart, String json) {
        answers.put(queryPart, json.getBytes(StandardCharsets.UTF_8));
    }

    public void answer(String queryPart, byte[] bytes) {
        answers.put(queryPart, bytes);
    }

    /** The kept request whose query holds queryPart, or null. */
    public String request(String queryPart) {
        for (String request : requests) {
            if (request.startsWith(queryPart) || request.contains(queryPart + "|") || request.contains(queryPart + "&")) {
                return request;
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
        OkHttpManager.reset();
    }

    /**
     * The pages drop a tap that comes within 300 ms of the last one they took, and ClickUtil and InputValidator keep
     * that time for the whole process: an earlier tap, of this test or another, is forgotten so that the next one is
     * taken (no test taps twice on purpose).
     */
    public static void forgetLastTap() throws Exception {
        java.lang.reflect.Field tap = com.zendevan.tools.ClickUtil.class.getDeclaredField("lastClickTime");
        java.lang.reflect.Field call = InputValidator.class.getDeclaredField("lastCallTime");
        tap.setAccessible(true);
        call.setAccessible(true);
        tap.setLong(null, 0);
        call.setLong(null, 0);
    }

    /**
     * Runs the main looper until there are n requests and their answers are handed on: a call leaves its client's
     * dispatcher only once its answer is posted to the main looper, which then runs it.
     */
    public void awaitRequests(int n) throws InterruptedException {
        for (int i = 0; i < 250 && (requests.size() < n || calls() > 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** the calls of the user centre's two clients still waiting for their answers or handing them on */
    private static int calls() {
        return OkHttpManager.getClient(false).dispatcher().runningCallsCount()
                + OKHttpClientManager.getInstance().getOKHttpClient().dispatcher().runningCallsCount();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
