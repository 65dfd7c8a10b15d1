package com.zalnera.sdk.pplibrary.mobile.old.download.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalnera.sdk.base.interfaces.download.IDownloadListener;
import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.base.utils.ConfigUtil;
import com.zalnera.sdk.pplibrary.mobile.old.download.database.DBOpenHelper;
import com.zalnera.sdk.pplibrary.mobile.old.download.database.DownloadDatabaseHelper;
import com.zalnera.sdk.pplibrary.mobile.old.download.provider.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

    private HttpServer server;
    private final byte[] body = new byte[50000];
    private final List<String> events = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        forgetDatabase();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        forgetDatabase();
    }

    /** the download database's helpers are one per process: each test starts from its own application's database */
    private static void forgetDatabase() throws Exception {
        Field helper = DBOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DBOpenHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        Field downloads = DownloadDatabaseHelper.class.getDeclaredField("instance");
        downloads.setAccessible(true);
        downloads.set(null, null);
    }

    private IDownloadInterface bind() {
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        return (IDownloadInterface) service.onBind(null);
    }

    private DownloadInfo task(File file) {
        DownloadInfo info = new DownloadInfo();
        info.mUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
        info.mTitle = "movie";
        info.mFileName = file.getAbsolutePath();
        info.mMimeType = "video/mp4";
        info.cid = "42";
        return info;
    }

    private final IDownloadListener listener = new IDownloadListener() {
        @Override public void onTaskAdd(Object info) { events.add("add"); }
        @Override public void onStart(int id) { events.add("start"); }
        @Override public void onProgress(int id, float speed, float progress) { }
        @Override public void onSuccess(int id) { events.add("success"); }
        @Override public void onPause(int id) { events.add("pause"); }
        @Override public void onFailure(int id, int error) { events.add("failure"); }
        @Override public void onDelete(int id) { events.add("delete"); }
    };

    @Test
    public void addTaskDownloadsTheFileAndRecordsItFinished() throws Exception {
        ConfigUtil.setMobileDownloadEnabled(context, true);
        IDownloadInterface download = bind();
        File file = new File(context.getCacheDir(), "dl/movie.mp4");

        download.addTask(task(file), listener, false);
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains("success") && !events.contains("failure") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("add", "start")));
        assertEquals("success", events.get(events.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        ArrayList<DownloadInfo> finished = download.getFinishedTasks("video/mp4");
        assertEquals(1, finished.size());
        assertEquals(body.length, finished.get(0).mTotalBytes);
        assertEquals(0, download.getDownloadCount("video/mp4"));
    }

    @Test
    public void mobileNetworkWithoutPermissionStartsNothing() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        android.net.NetworkInfo.State.CONNECTED));
        IDownloadInterface download = bind();

        download.addTask(task(new File(context.getCacheDir(), "dl/none.mp4")), listener, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
        assertEquals(0, download.getAllTasks(context).size());
    }

    @Test
    public void deletingARunningTaskFreesItsSlotForTheNext() {
        ConfigUtil.setMobileDownloadEnabled(context, true);
        IDownloadInterface download = bind();
        DownloadInfo first = task(new File(context.getCacheDir(), "dl/a.mp4"));
        first.mMimeType = "transfer/sender";
        first.channelPlaycode = "a";
        download.addTask(first, listener, false);
        assertEquals(1, download.getTask(first.mId).mControl);

        download.deleteTask(first.mId, false);
        DownloadInfo second = task(new File(context.getCacheDir(), "dl/b.mp4"));
        second.mMimeType = "transfer/sender";
        second.channelPlaycode = "b";
        download.addTask(second, listener, false);

        assertEquals(1, download.getTask(second.mId).mControl);
    }

    @Test
    public void aDatabaseUpgradedFrom638StillTakesNewDownloads() {
        File path = context.getDatabasePath(DBOpenHelper.DB_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT, _data TEXT,"
                + " mimetype TEXT, control INTEGER, last_control INTEGER, total_bytes INTEGER, current_bytes INTEGER,"
                + " channel_vid INTEGER, channel_playcode TEXT, ft INTEGER, app_sid TEXT, lastmod BIGINT)");
        old.setVersion(638);
        old.close();

        assertTrue(DownloadHelper.insertDownload(context, task(new File(context.getCacheDir(), "dl/old.mp4"))) >= 0);
    }
}
