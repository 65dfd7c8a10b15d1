package com.albenex.dex_second.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.db.DatabaseHelper;
import com.albenex.db.dao.UserInfoDao;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the screen tests share: a server on this machine that answers the app's calls (by the "ctl" of the query,
 * or by the path for pages), the app's singletons cleared for each test's application, a signed-in user, and the
 * start of a screen.
 */
final class ScreenTests {
    /** answer per call: the ctl of the query, with its act and page when the query has them
     * ("smallVideo&act=author&page=1"), with its act ("coin&act=receive") or without ("nickname"), or the path of a
     * page ("/html/faq.html") */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    /** each request: its query, then a blank, then its decoded form */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private final String host = AppConfig.HOST;
    String base;

    ScreenTests() throws Exception {
        MyApplicationLike.mContext = RuntimeEnvironment.getApplication();
        clearSingletons();
        forgetLastTaps();
    }

    /** the screens drop a tap that comes within 500 ms of the last one taken, whose time the click guards of AppUtils
     * and ShareUtil keep for the whole process: an earlier tap, of this test or another, is forgotten */
    static void forgetLastTaps() throws Exception {
        for (Class<?> guard : new Class<?>[] {com.albenex.util.AppUtils.class, com.albenex.dex_second.navigation.ShareUtil.class}) {
            Field time = guard.getDeclaredField("lastClickTime");
            time.setAccessible(true);
            time.setLong(null, 0);
        }
    }

    /** the databases the app keeps open belong to one test's application: none is left to the next test */
    static void clearSingletons() throws Exception {
        clearStatic(UserInfoDao.class, "instance");
        clearStatic(DatabaseHelper.class, "instance");
        com.albenex.db.dao.CollectionDao.instance = null;
        com.albenex.db.dao.PlayRecordDao.instance = null;
    }

    ScreenTests serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String form = URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8");
            requests.add((query == null ? exchange.getRequestURI().getPath() : URLDecoder.decode(query, "UTF-8"))
                    + " " + form);
            String call = exchange.getRequestURI().getPath();
            String act = null;
            String page = null;
            if (query != null) {
                for (String part : query.split("&")) {
                    if (part.startsWith("ctl=")) {
                        call = part.substring(4);
                    } else if (part.startsWith("act=")) {
                        act = part.substring(4);
                    } else if (part.startsWith("page=")) {
                        page = part.substring(5);
                    }
                }
            }
            String answer = act == null ? null : answers.get(call + "&act=" + act + "&page=" + page);
            if (answer == null && act != null) {
                answer = answers.get(call + "&act=" + act);
            }
            if (answer == null) {
                answer = answers.get(call);
            }
            byte[] body = (answer == null ? "none" : answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.setHost(base);
        return this;
    }

    void stop() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        AppConfig.setHost(host);
        clearSingletons();
    }

    /** the requests whose query or form holds the text, one a line */
    String requestsWith(String text) {
        StringBuilder sb = new StringBuilder();
        for (String r : requests) {
            if (r.contains(text)) {
                sb.append(r).append('\n');
            }
        }
        return sb.toString();
    }

    /** a signed-in user with the given cookie */
    static void signIn(String passId, String name, String cookie) {
        ContentValues values = new ContentValues();
        values.put("passid", passId);
        values.put("username", name);
        values.put("unike", name);
        values.put("cookie", cookie);
        values.put("ucdate", "" + System.currentTimeMillis());
        values.put("_id", 1000);
        UserInfoDao.getInstance(RuntimeEnvironment.getApplication()).replace(values);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
