package com.albenex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenex.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The app's server on this machine for the screen tests: answers each request with the JSON given for its
 * "ctl", "act" and "index_type" ("ctl/act/index_type", "ctl/act", or "ctl" or "act" alone), else with a status-404
 * answer, and keeps the requests'
 * parameters (query and form).
 */
public class ScreenServer {
    private final HttpServer server;
    private final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public ScreenServer() throws Exception {
        forgetDatabases();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("path", exchange.getRequestURI().getPath());
            parse(exchange.getRequestURI().getRawQuery(), params);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            parse(out.toString("UTF-8"), params);
            requests.add(params);
            String answer = answers.get(params.get("ctl") + "/" + params.get("act") + "/" + params.get("index_type"));
            if (answer == null) answer = answers.get(params.get("ctl") + "/" + params.get("act"));
            if (answer == null) answer = answers.get(params.get("ctl"));
            if (answer == null) answer = answers.get(params.get("act"));
            if (answer == null) answer = "{\"status\":\"404\"}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(body);
            }
        });
        server.start();
        AppConfig.setHost("http://127.0.0.1:" + server.getAddress().getPort());
        // the recommendation reports of the details page go here too
        com.albenex.report.RecommendReporter.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** the database helpers and DAOs are one per process: they must not keep the database of an earlier test */
    public static void forgetDatabases() throws Exception {
        for (Class<?> type : new Class<?>[] {com.albenex.db.DatabaseHelper.class, com.albenex.db.dao.PlayRecordDao.class,
                com.albenex.db.dao.UserInfoDao.class, com.albenex.db.VideoDbHelper.class, com.albenex.download.DownloadUtils.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field shared = com.albenex.db.DatabaseHelper.class.getDeclaredField("sharedDatabase");
        shared.setAccessible(true);
        shared.set(null, null);
        java.lang.reflect.Field videos = com.albenex.db.VideoDbHelper.class.getDeclaredField("database");
        videos.setAccessible(true);
        videos.set(null, null);
    }

    private static void parse(String form, Map<String, String> into) throws java.io.UnsupportedEncodingException {
        if (form == null) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Answers requests of this "ctl/act/index_type", "ctl/act", "ctl" or "act" with the JSON (single quotes become double ones). */
    public ScreenServer answer(String key, String json) {
        answers.put(key, json.replace('\'', '"'));
        return this;
    }

    public boolean asked(String key, String value) {
        synchronized (requests) {
            for (Map<String, String> r : requests) if (value.equals(r.get(key))) return true;
        }
        return false;
    }

    public void stop() {
        server.stop(0);
        AppConfig.setHost("http://api.video.example");
    }

    /** Runs the main looper, letting worker threads go on, until the condition holds (at most 10 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Runs the main looper for this long (of its clock), letting worker threads go on. */
    public static void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The texts on screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The first text view (on screen or not) that shows this text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
