package com.albenex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.util.FileUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The version check (UpdateManager) against an update server on this machine, and the refresh of the user's coin
 * info that the network receiver starts when the connection returns.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;
    private String answer;
    private int status = 200;
    private final Map<String, String> form = new LinkedHashMap<>();
    private final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            form.clear();
            for (String pair : out.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            calls.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.UPDATE_URL = base + "/update/index.php";
        AppConfig.setHost(base);
        Field instance = UpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConfig.UPDATE_URL = "http://update.vendor.example/index.php";
        AppConfig.setHost("http://api.video.example");
    }

    private void waitFor(List<String> events, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + event + " in " + events, events.contains(event));
    }

    private List<String> check() throws InterruptedException {
        final List<String> events = new ArrayList<>();
        UpdateManager manager = UpdateManager.getInstance();
        manager.setUpdateListener(new UpdateManager.UpdateListener() {
            public void onUpdateAvailable(String md5, String userVersion, int serverVersion) {
                events.add("available");
            }

            public void onNoUpdate() {
                events.add("none");
            }

            public void onDisconnected() {
                events.add("disconnected");
            }

            public void onDownloadStarted() {
                events.add("started");
            }

            public void onDownloadFinished() {
                events.add("finished");
            }

            public void onProgress(int progress) {
                events.add("progress");
            }

            public void onPrompt() {
                events.add("prompt");
            }
        });
        manager.checkUpdate(MyApplicationLike.mContext);
        waitFor(events, "none");
        return events;
    }

    @Test
    public void checkSendsTheSignedVersionRequestAndReportsNoUpdate() throws Exception {
        answer = "{\"updatetype\":\"none\"}";
        SharedPrefsUtil.putInt(MyApplicationLike.mContext, "key_server_version_remind_counts", 4);

        assertEquals(1, check().size());
        assertEquals("/update/index.php", calls.get(0));
        assertEquals("update", form.get("type"));
        assertTrue(form.containsKey("version"));
        assertTrue(form.containsKey("channel"));
        assertTrue(form.containsKey("sign"));
        // an answer without an update resets how often the user was reminded
        assertEquals(0, SharedPrefsUtil.getInt(MyApplicationLike.mContext, "key_server_version_remind_counts", -1));
    }

    @Test
    public void serverErrorOrPageMeansNoUpdate() throws Exception {
        status = 500;
        answer = "busy";
        assertEquals("none", check().get(0));
        status = 200;
        answer = "<html>maintenance</html>";
        assertEquals("none", check().get(0));
    }

    @Test
    public void networkBackRefreshesTheUsersCoinInfo() throws Exception {
        answer = "{\"status\":\"200\",\"info\":{\"is_red\":\"1\",\"coin_num\":\"12\"}}";
        Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        new NetworkReceiver().onReceive(MyApplicationLike.mContext, back);
        long end = System.currentTimeMillis() + 5000;
        while (!SharedPrefsUtil.getBoolean(MyApplicationLike.mContext, "key_own_red", false)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(SharedPrefsUtil.getBoolean(MyApplicationLike.mContext, "key_own_red", false));
        // the receiver also fetches the plugin config: the two requests reach the server in either order
        boolean userInfo = false;
        for (String call : calls) {
            userInfo |= call.startsWith("/?ctl=userInfo");
        }
        assertTrue(calls.toString(), userInfo);
    }

    @Test
    public void updateServiceDownloadsThePackageAndBroadcastsItsEnd() throws Exception {
        answer = "apk-bytes-of-the-new-version";
        Intent start = new Intent(MyApplicationLike.mContext, UpdateService.class);
        start.putExtra("down_url", AppConfig.HOST + "/new.apk");
        start.putExtra("filename", "update_file");
        start.putExtra("showNotification", 2);
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

        File file = new FileUtils2().getUpdateFile();
        long end = System.currentTimeMillis() + 5000;
        Intent done = null;
        while (done == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication())
                    .getBroadcastIntents()) {
                if ("KM.ACTION.UPDATE".equals(sent.getAction())
                        && sent.getIntExtra(UpdateService.EXTRA_DOWNLOAD_STATE, -1) == UpdateService.STATE_DONE) {
                    done = sent;
                }
            }
            Thread.sleep(10);
        }
        assertTrue(done != null);
        assertEquals("/new.apk", calls.get(calls.size() - 1));
        assertEquals(answer, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void updateServiceReportsAnErrorAnswerAsAFailedDownloadAndStops() throws Exception {
        status = 404;
        answer = "gone";
        Intent start = new Intent(MyApplicationLike.mContext, UpdateService.class);
        start.putExtra("down_url", AppConfig.HOST + "/new.apk");
        start.putExtra("filename", "update_file");
        start.putExtra("showNotification", 0);
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();

        List<Integer> states = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("KM.ACTION.UPDATE".equals(sent.getAction())) {
                states.add(sent.getIntExtra(UpdateService.EXTRA_DOWNLOAD_STATE, -1));
            }
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(states.contains(UpdateService.STATE_FAILED));
        assertTrue(!states.contains(UpdateService.STATE_DONE));
        NotificationManager notifications = (NotificationManager) MyApplicationLike.mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(10022));
    }
}
