package com.alneria.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinomex.yingshigame.entities.AppInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * App downloads: DownloadManage fetches a task's file from a server on this machine and reports each state through
 * the local broadcast that DownloadReceiver hands to a DownloadListener.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {
    private static final byte[] APK = "PK-apk-body-0123456789".getBytes();

    private HttpServer server;
    private String base;
    private Context context;
    private DownloadListener listener;
    private DownloadReceiver receiver;
    private final List<String> events = new ArrayList<>();
    private DownloadTaskEntity last;
    private String lastError;
    private List<DownloadTaskEntity> taskList;
    private Download2345 download;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/game.apk");
            byte[] body = found ? APK : "no such file".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        newProcess();
        listener = new DownloadListener() {
            @Override
            public void onWait(DownloadTaskEntity entity) {
                record("wait", entity);
            }

            @Override
            public void onStart(DownloadTaskEntity entity) {
                record("start", entity);
            }

            @Override
            public void onUpdateProgress(DownloadTaskEntity entity) {
                record("progress", entity);
            }

            @Override
            public void onSuccess(DownloadTaskEntity entity) {
                record("success", entity);
            }

            @Override
            public void onError(DownloadTaskEntity entity, String error) {
                lastError = error;
                record("error", entity);
            }

            @Override
            public void onCancel(DownloadTaskEntity entity) {
                record("cancel", entity);
            }

            @Override
            public void onTaskList(List<DownloadTaskEntity> tasks) {
                taskList = tasks;
                events.add("list");
            }
        };
        receiver = new DownloadReceiver(listener);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(DownloadManage.ACTION_RECEIVER));
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        if (download != null) {
            download.onPause();
        }
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
        newProcess();
    }

    /**
     * Download2345, LocalBroadcastManager and the file provider's roots are one per process: they must not keep the
     * application, the receivers or the storage folders of an earlier test.
     */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {Download2345.class, LocalBroadcastManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField(
                    type == Download2345.class ? "instance" : "mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private void record(String event, DownloadTaskEntity entity) {
        events.add(event);
        last = entity;
    }

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + event + " in " + events, events.contains(event));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File target(String name) {
        return new File(context.getCacheDir(), "apk/" + name);
    }

    @Test
    public void addedTaskWaitsThenDownloadsToItsPathAndReportsSuccess() throws Exception {
        DownloadManage manage = new DownloadManage(context);
        File file = target("game.apk");
        manage.addTask(base + "/game.apk", "42", file.getAbsolutePath(), "app-42");
        idle();

        assertEquals("wait", events.get(0));
        assertEquals(DownloadStatus.TaskStatus.Wait, last.getStatus());

        manage.startManage();
        waitFor("success");

        assertEquals("42", last.getSid());
        assertEquals("app-42", last.getExt());
        assertEquals(DownloadStatus.TaskStatus.Success, last.getStatus());
        assertEquals(APK.length, last.getTotalProgress());
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        assertFalse(events.contains("error"));

        // a finished task may be added again; a waiting one is not added twice
        manage.addTask(base + "/game.apk", "42", file.getAbsolutePath(), "app-42");
        manage.addTask(base + "/game.apk", "42", file.getAbsolutePath(), "app-42");
        idle();
        assertEquals(2, events.stream().filter("wait"::equals).count());
    }

    @Test
    public void missingFileIsReportedAsErrorAndLeavesNoFile() throws Exception {
        DownloadManage manage = new DownloadManage(context);
        File file = target("missing.apk");
        manage.addTask(base + "/missing.apk", "7", file.getAbsolutePath(), null);
        manage.startManage();
        waitFor("error");

        assertEquals(DownloadStatus.TaskStatus.Error, last.getStatus());
        assertEquals("下载失败", lastError);
        assertFalse(file.exists());
        assertFalse(events.contains("success"));
    }

    @Test
    public void removedWaitingTaskIsCancelledAndListed() throws Exception {
        DownloadManage manage = new DownloadManage(context);
        manage.addTask(base + "/game.apk", "1", target("a.apk").getAbsolutePath(), null);
        manage.addTask(base + "/game.apk", "2", target("b.apk").getAbsolutePath(), null);
        manage.removeTask("1");
        idle();

        assertEquals("cancel", events.get(events.size() - 1));
        assertEquals("1", last.getSid());

        manage.getTaskList();
        idle();
        assertEquals(2, taskList.size());
        assertEquals(DownloadStatus.TaskStatus.Cancel, taskList.get(0).getStatus());
        assertEquals(DownloadStatus.TaskStatus.Wait, taskList.get(1).getStatus());

        // starting runs only the task still waiting
        manage.startManage();
        waitFor("success");
        assertEquals("2", last.getSid());
    }

    @Test
    public void pageHandsTheTaskToTheServiceWhichDownloadsAndInstallsTheApp() throws Exception {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        download = Download2345.getInstanse(context);
        download.onResume(listener);
        service = Robolectric.buildService(DownloadService.class).create();

        AppInfo app = new Gson().fromJson("{\"sid\":5,\"title\":\"Game\",\"downUrl\":\"" + base
                + "/game.apk\"}", AppInfo.class);
        File file = new File(Environment.getExternalStorageDirectory(), "yingshigame/apk/game_5.apk");
        download.addTask(app.getDownUrl(), "5", file.getAbsolutePath(), app);
        download.start();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(1, add.getIntExtra("type", -1));
        assertEquals(3, start.getIntExtra("type", -1));
        service.withIntent(add).startCommand(0, 1);
        service.withIntent(start).startCommand(0, 2);
        waitFor("success");

        assertEquals("Game", ((AppInfo) last.getExt()).getTitle());
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        // the service installs the downloaded apk
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
