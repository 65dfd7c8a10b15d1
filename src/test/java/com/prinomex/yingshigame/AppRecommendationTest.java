package com.prinomex.yingshigame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alneria.download.Download2345;
import com.alneria.download.DownloadService;
import com.prinomex.yingshigame.adapters.AppListAdapter;
import com.prinomex.yingshigame.db.DBOpenHelper;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.HttpMiUtils;
import com.prinomex.yingshigame.utils.IConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App recommendations against an app store on this machine: the lists of a category's tags, an app's details with
 * its download, install and download history, and the error page with its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendationTest {
    private static final byte[] APK = "PK-game-apk".getBytes();

    private HttpServer server;
    private String base;
    /** answer per store call (the d= of the query); a call with none answers 500 */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** the forms of the requests per store call, one a line */
    private final Map<String, String> forms = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String call = query == null ? "" : query.replaceAll(".*d=", "");
            byte[] body;
            int status = 200;
            if (exchange.getRequestURI().getPath().endsWith("/game.apk")) {
                body = APK;
            } else if (answers.containsKey(call)) {
                forms.merge(call, URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8"), (a, b) -> a + "\n" + b);
                body = answers.get(call).getBytes("UTF-8");
            } else {
                status = 404;
                body = "none".getBytes();
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpMiUtils.setHost(base);
        // the singletons hold the application of an earlier test
        AppModel.instance = null;
        clearStatic(DBOpenHelper.class, "instance");
        clearStatic(Download2345.class, "instance");
    }

    @After
    public void tearDown() {
        HttpMiUtils.setHost(null);
        server.stop(0);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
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

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private String app(int sid, String title) {
        return "{\"sid\":" + sid + ",\"title\":\"" + title + "\",\"icon\":\"" + base + "/icon.png\",\"packageName\":\"com.game"
                + sid + "\",\"version\":\"1.0\",\"downUrl\":\"" + base + "/game.apk\",\"fileLength\":\"12M\",\"mark\":\"4.5\","
                + "\"totalDowns\":25999,\"oneword\":\"好玩\",\"summary\":\"介绍\",\"tagName\":\"仙侠,武侠\",\"safe\":1,\"ad\":0,\"charge\":3,"
                + "\"smallimgInfo\":\"\",\"system\":\"4.0\",\"author\":\"作者\"}";
    }

    private static AppListAdapter listAdapter(ListView list) {
        return (AppListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void categoryPageShowsOneTabPerTagWithThatTagsApps() throws Exception {
        answers.put("getListByTag", "{\"response\":{\"code\":200,\"message\":\"\"},\"pageinfo\":{\"page\":1,\"pagecount\":1},"
                + "\"list\":[" + app(11, "仙剑") + "," + app(12, "剑侠") + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeActivity.class)
                .putExtra("name", "角色扮演").putExtra("tags", new String[]{"仙侠", "武侠"});
        ActivityController<TypeActivity> controller = Robolectric.buildActivity(TypeActivity.class, intent).setup();
        TypeActivity activity = controller.get();
        assertEquals("角色扮演", ((TextView) activity.findViewById(R.id.ch_topTitle)).getText().toString());

        final Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) first.getView().findViewById(R.id.app_list);
        waitUntil(() -> listAdapter(list).getCount() == 2);
        assertEquals("仙剑", ((AppInfo) listAdapter(list).getItem(0)).getTitle());
        assertTrue(forms.get("getListByTag"), forms.get("getListByTag").contains("type=game&page=1&tagName=仙侠"));
        // 25999 downloads show in units of ten thousand
        View row = listAdapter(list).getView(0, null, list);
        assertEquals("2万次下载", ((TextView) row.findViewById(R.id.app_download_count)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void tagPageShowsTheErrorPageWhenTheStoreRefusesAndLoadsOnRetry() throws Exception {
        answers.put("getListByTag", "{\"response\":{\"code\":403,\"message\":\"denied\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tag", "休闲");
        ActivityController<TagActivity> controller = Robolectric.buildActivity(TagActivity.class, intent).setup();
        TagActivity activity = controller.get();
        final View error = activity.findViewById(R.id.net_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_data).getVisibility());

        answers.put("getListByTag", "{\"response\":{\"code\":200},\"pageinfo\":{\"page\":1,\"pagecount\":3},\"list\":[" + app(21, "消消乐") + "]}");
        final ListView list = (ListView) activity.findViewById(R.id.app_list);
        ((android.view.ViewGroup) error).getChildAt(1).performClick();
        assertEquals(View.GONE, error.getVisibility());
        waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && listAdapter(list).getCount() == 1);
        // more pages to come: the list has its load-more footer
        assertEquals(1, list.getFooterViewsCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void detailsPageDownloadsTheAppThenInstallsAndRecordsIt() throws Exception {
        answers.put("getAppInfo", "{\"response\":{\"code\":200},\"list\":" + app(7, "江湖") + "}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class).putExtra("sid", 7);
        ActivityController<AppInfoActivity> controller = Robolectric.buildActivity(AppInfoActivity.class, intent).setup();
        AppInfoActivity activity = controller.get();
        final TextView name = (TextView) activity.findViewById(R.id.app_name);
        waitUntil(() -> "江湖".equals(name.getText().toString()));
        assertTrue(forms.get("getAppInfo").contains("softId=7"));
        assertEquals("道具收费", ((TextView) activity.findViewById(R.id.zf)).getText().toString());
        View download = activity.findViewById(R.id.app_download);
        assertEquals(View.VISIBLE, download.getVisibility());

        File apk = new File(IConstant.IO.APK_DIR + "com.game7_1.0.apk");
        apk.delete();
        download.performClick();
        // the page hands the task list request, the task and its start to the download service
        ServiceController<DownloadService> serviceController = Robolectric.buildService(DownloadService.class).create();
        Service service = serviceController.get();
        int startId = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.onStartCommand(next, 0, ++startId);
        }
        assertEquals(3, startId);
        waitUntil(() -> apk.exists() && activity.findViewById(R.id.app_install).getVisibility() == View.VISIBLE);
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        Intent install = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            install = next;
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.albenex.fileprovider/apk/com.game7_1.0.apk", install.getData().toString());
        waitUntil(() -> AppModel.getInstance(activity).getAllAppInfo() != null);
        assertEquals(7, AppModel.getInstance(activity).getAllAppInfo().get(0).getSid());
        // both leave the download broadcasts
        serviceController.destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void historyListsDownloadedAppsDropsMissingFilesAndDeletesTheSelected() throws Exception {
        AppModel model = AppModel.getInstance(RuntimeEnvironment.getApplication());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        model.insertAppInfo(gson.fromJson(app(31, "保留"), AppInfo.class));
        model.insertAppInfo(gson.fromJson(app(32, "已删"), AppInfo.class));
        File kept = new File(IConstant.IO.APK_DIR + "com.game31_1.0.apk");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), APK);
        new File(IConstant.IO.APK_DIR + "com.game32_1.0.apk").delete();

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.app_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("保留", ((AppInfo) list.getAdapter().getItem(0)).getTitle());
        // the record whose apk is gone left the database too
        assertEquals(1, model.getAllAppInfo().size());

        activity.findViewById(R.id.ch_topRight).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_bottom).getVisibility());
        activity.findViewById(R.id.all_btn).performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        clickButton((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(kept.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_data).getVisibility());
        waitUntil(() -> model.getAllAppInfo() == null);
    }

    private static boolean clickButton(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child.performClick();
            }
            if (child instanceof android.view.ViewGroup && clickButton((android.view.ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
