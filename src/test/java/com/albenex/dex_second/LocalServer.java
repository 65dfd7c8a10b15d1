package com.albenex.dex_second;

import com.albenex.activity.ScreenServer;
import com.albenex.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A server on this machine for the detail part's tests: it answers each "ctl" of the app's API (AppConfig) with the
 * body a test gives it, and keeps the queries it was asked. start() points AppConfig at it, stop() points it back.
 */
public class LocalServer {
    private HttpServer server;
    private final Map<String, String> answers = new LinkedHashMap<>();
    public final List<String> queries = new ArrayList<>();
    /** the posted forms, URL-decoded, in the order asked */
    public final List<String> forms = new ArrayList<>();

    public LocalServer answer(String ctl, String body) {
        answers.put(ctl, body);
        return this;
    }

    public LocalServer start() throws Exception {
        ScreenServer.forgetDatabases();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] posted = readAll(exchange.getRequestBody());
            synchronized (queries) {
                forms.add(URLDecoder.decode(new String(posted, StandardCharsets.UTF_8), "UTF-8"));
                queries.add(query);
            }
            String body = null;
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (query != null && query.contains("ctl=" + answer.getKey())) {
                    body = answer.getValue();
                }
            }
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppConfig.setHost("http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public void stop() {
        server.stop(0);
        AppConfig.setHost("http://api.video.example");
    }
}
