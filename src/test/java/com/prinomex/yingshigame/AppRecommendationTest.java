package com.prinomex.yingshigame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alneria.download.Download2345;
import com.alneria.download.DownloadService;
import com.prinomex.yingshigame.adapters.AppListAdapter;
import com.prinomex.yingshigame.fragments.AppRecomFragment;
import com.prinomex.yingshigame.fragments.ChoicenessFragment;
import com.prinomex.yingshigame.fragments.RankFragment;
import com.prinomex.yingshigame.fragments.TypeFragment;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.db.DBOpenHelper;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.HttpMiUtils;
import com.prinomex.yingshigame.utils.IConstant;
import com.sun.net.httpserver.HttpServer;
import com.welnelio.BoxLayout;
import com.welnelio.CompositeAdapter;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
    /** pages and services of a test, closed after it so none hears the next test's download broadcasts */
    private final List<Object> started = new ArrayList<>();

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
        // the apk folder was fixed when IConstant loaded, maybe in an earlier test: the storage root follows it
        ShadowEnvironment.setExternalStorageDirectory(new File(IConstant.IO.APK_DIR).getParentFile().getParentFile().toPath());
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void tearDown() {
        for (Object controller : started) {
            if (controller instanceof ActivityController) {
                ((ActivityController<?>) controller).pause().stop().destroy();
            } else {
                ((ServiceController<?>) controller).destroy();
            }
        }
        HttpMiUtils.setHost(null);
        server.stop(0);
    }

    /** the sids of the download records, read apart from the app's own connection that its threads open and close */
    private static String recordedSids() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("yingshigame.db");
        if (!file.exists()) {
            return "";
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT sid FROM download_history ORDER BY sid", null)) {
            StringBuilder sids = new StringBuilder();
            while (cursor.moveToNext()) {
                sids.append(sids.length() == 0 ? "" : ",").append(cursor.getInt(0));
            }
            return sids.toString();
        } catch (android.database.sqlite.SQLiteException e) {
            return ""; // the app has not made its table yet
        } finally {
            db.close();
        }
    }

    private <T> T track(T controller) {
        started.add(controller);
        return controller;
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
        ActivityController<TypeActivity> controller = track(Robolectric.buildActivity(TypeActivity.class, intent).setup());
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
    }

    @Test
    public void tagPageShowsTheErrorPageWhenTheStoreRefusesAndLoadsOnRetry() throws Exception {
        answers.put("getListByTag", "{\"response\":{\"code\":403,\"message\":\"denied\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tag", "休闲");
        ActivityController<TagActivity> controller = track(Robolectric.buildActivity(TagActivity.class, intent).setup());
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
    }

    @Test
    public void detailsPageDownloadsTheAppThenInstallsAndRecordsIt() throws Exception {
        answers.put("getAppInfo", "{\"response\":{\"code\":200},\"list\":" + app(7, "江湖") + "}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class).putExtra("sid", 7);
        ActivityController<AppInfoActivity> controller = track(Robolectric.buildActivity(AppInfoActivity.class, intent).setup());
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
        ServiceController<DownloadService> serviceController = track(Robolectric.buildService(DownloadService.class).create());
        Service service = serviceController.get();
        int startId = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.onStartCommand(next, 0, ++startId);
        }
        assertEquals(3, startId);
        // the install button shows as soon as the file is there, and the install comes with the download's end
        final List<Intent> started = new ArrayList<>();
        waitUntil(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return !started.isEmpty() && activity.findViewById(R.id.app_install).getVisibility() == View.VISIBLE;
        });
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        Intent install = started.get(started.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.albenex.fileprovider/apk/com.game7_1.0.apk", install.getData().toString());
        waitUntil(() -> "7".equals(recordedSids()));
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

        HistoryActivity activity = track(Robolectric.buildActivity(HistoryActivity.class).setup()).get();
        final ListView list = (ListView) activity.findViewById(R.id.app_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("保留", ((AppInfo) list.getAdapter().getItem(0)).getTitle());
        // the record whose apk is gone left the database too
        assertEquals("31", recordedSids());

        activity.findViewById(R.id.ch_topRight).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_bottom).getVisibility());
        activity.findViewById(R.id.all_btn).performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        clickButton((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(kept.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_data).getVisibility());
        waitUntil(() -> recordedSids().isEmpty());
    }

    /** the recommendation screen, with the store's answers for its four tabs (those not set before) */
    private ActivityController<AppRecomActivity> startRecommendations() {
        answers.putIfAbsent("getRecom", "{\"response\":{\"code\":200},\"pageinfo\":{\"page\":1,\"pagecount\":2},\"topic\":{\"banner\":["
                + "{\"softId\":5,\"img_url\":\"" + base + "/b5.png\"},{\"softId\":6,\"img_url\":\"" + base + "/b6.png\"}]},"
                + "\"list\":[{\"softList\":[" + app(1, "甲") + "," + app(2, "乙") + "]},{\"softList\":[" + app(3, "丙") + "]}]}");
        answers.putIfAbsent("getRank", "{\"response\":{\"code\":200},\"pageinfo\":{\"page\":1,\"pagecount\":1},\"list\":[" + app(4, "丁") + "]}");
        answers.putIfAbsent("getCateTag", "{\"response\":{\"code\":200},\"list\":{\"9\":{\"cate\":\"角色扮演\",\"icon\":\"" + base
                + "/c.png\",\"tag\":[\"仙侠\",\"武侠\"]}}}");
        answers.putIfAbsent("ctl=appRecommend", "{\"apkList\":[{\"name\":\"推荐\",\"packageName\":\"com.recom\",\"img\":\"" + base
                + "/r.png\",\"size\":\"3M\",\"description\":\"好\",\"url\":\"" + base + "/game.apk\",\"downloadTimes\":\"10\"}]}");
        return track(Robolectric.buildActivity(AppRecomActivity.class).setup());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(AppRecomActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void picksTabShowsTheBannersTheCachedEarlyAccessBoxAndTheHotGames() throws Exception {
        com.albenex.util.SharedPrefsUtil.putString(RuntimeEnvironment.getApplication(), "apps_cache",
                "[{\"id\":1,\"title\":\"抢先\",\"pic\":\"" + base + "/p.png\",\"url\":\"" + base + "/game.apk\",\"latest\":\"com.pre\"}]");
        ActivityController<AppRecomActivity> controller = startRecommendations();
        AppRecomActivity activity = controller.get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("发现", ((TextView) ((ViewGroup) tabs.getChildAt(3)).getChildAt(0)).getText().toString());

        ChoicenessFragment picks = fragment(activity, ChoicenessFragment.class);
        final ListView list = (ListView) picks.getView().findViewById(R.id.app_list);
        final CompositeAdapter sections = (CompositeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // banner, "抢先体验", the box, "热门游戏", then the hot games of every group
        waitUntil(() -> sections.getCount() == 7);
        assertEquals("抢先体验", ((TextView) sections.getView(1, null, list)).getText().toString());
        ViewGroup box = (ViewGroup) sections.getView(2, null, list);
        assertTrue(box instanceof BoxLayout);
        assertEquals("乙", ((AppInfo) sections.getItem(5)).getTitle());
        assertEquals("丙", ((AppInfo) sections.getItem(6)).getTitle());
        View banner = sections.getView(0, null, list);
        // a dot per banner
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.ll_vp_point)).getChildCount());

        // a banner opens its app's details; the pages go round the banners
        android.support.v4.view.ViewPager banners = (android.support.v4.view.ViewPager) banner.findViewById(R.id.vp_ads);
        View page = (View) banners.getAdapter().instantiateItem((ViewGroup) banners, 3);
        page.findViewById(R.id.banner).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(6, details.getIntExtra("sid", 0));
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("游戏排行", ((TextView) activity.findViewById(R.id.ch_topTitle)).getText().toString());
    }

    @Test
    public void screenshotsOfAnAppOpenFullSizeInTheImagePage() throws Exception {
        answers.put("getAppInfo", "{\"response\":{\"code\":200},\"list\":" + app(7, "江湖").replace("\"smallimgInfo\":\"\"",
                "\"smallimgInfo\":\"" + base + "/s1.png," + base + "/s2.png\",\"bigimgInfo\":\"" + base + "/b1.png," + base + "/b2.png\"") + "}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class).putExtra("sid", 7);
        AppInfoActivity activity = track(Robolectric.buildActivity(AppInfoActivity.class, intent).setup()).get();
        final ViewGroup shots = (ViewGroup) activity.findViewById(R.id.image_list);
        waitUntil(() -> shots.getChildCount() == 2);
        shots.getChildAt(1).findViewById(R.id.image).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());

        ImageActivity images = track(Robolectric.buildActivity(ImageActivity.class, full).setup()).get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) images.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        assertTrue(images.isFinishing());
    }

    @Test
    public void rankTabReloadsInTheChosenOrder() throws Exception {
        ActivityController<AppRecomActivity> controller = startRecommendations();
        RankFragment rank = fragment(controller.get(), RankFragment.class);
        final ListView list = (ListView) rank.getView().findViewById(R.id.app_list);
        waitUntil(() -> listAdapter(list).getCount() == 1);
        assertTrue(forms.get("getRank").contains("sort=2"));
        View row = listAdapter(list).getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.rank)).getText().toString());

        answers.put("getRank", "{\"response\":{\"code\":200},\"pageinfo\":{\"page\":1,\"pagecount\":1},\"list\":[" + app(8, "戊") + "," + app(9, "己") + "]}");
        rank.getView().getRootView().findViewById(R.id.rank_xz).performClick();
        waitUntil(() -> listAdapter(list).getCount() == 2);
        assertTrue(forms.get("getRank"), forms.get("getRank").endsWith("page=1&type=game&channel=&sort=0&sign="));
        assertEquals("戊", ((AppInfo) listAdapter(list).getItem(0)).getTitle());
    }

    @Test
    public void categoryTabOpensACategoryOrOneOfItsTags() throws Exception {
        ActivityController<AppRecomActivity> controller = startRecommendations();
        AppRecomActivity activity = controller.get();
        TypeFragment types = fragment(activity, TypeFragment.class);
        final ListView list = (ListView) types.getView().findViewById(R.id.type_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("角色扮演", ((TextView) row.findViewById(R.id.type_name)).getText().toString());

        row.findViewById(R.id.type_layout).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(TypeActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("角色扮演", category.getStringExtra("name"));
        assertArrayEquals(new String[]{"仙侠", "武侠"}, category.getStringArrayExtra("tags"));

        android.widget.GridView tags = (android.widget.GridView) row.findViewById(R.id.type_chird);
        // six cells, the unused ones blank and dead
        assertEquals(6, tags.getAdapter().getCount());
        tags.performItemClick(null, 4, 4);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        tags.performItemClick(null, 1, 1);
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("武侠", tag.getStringExtra("tag"));
    }

    @Test
    public void discoverTabListsTheRecommendedAppsOrShowsTheErrorPage() throws Exception {
        ActivityController<AppRecomActivity> controller = startRecommendations();
        AppRecomFragment discover = fragment(controller.get(), AppRecomFragment.class);
        final ListView list = (ListView) discover.getView().findViewById(R.id.contentPanel);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("推荐", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("下载", ((TextView) row.findViewById(R.id.app_download)).getText().toString());

        // a reply that is no JSON shows the error page
        answers.put("ctl=appRecommend", "<html>busy</html>");
        controller = startRecommendations();
        final View error = fragment(controller.get(), AppRecomFragment.class).getView().findViewById(R.id.net_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }

    /** the calls a store request makes on its page, in order */
    private List<String> storeCalls(com.prinomex.yingshigame.entities.RankRequest request) throws Exception {
        final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
        AppModel.getInstance(RuntimeEnvironment.getApplication()).getAppRankList(request, new com.prinomex.yingshigame.listener.IHttpResponse() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(Object obj) {
                calls.add("success");
            }

            @Override
            public void onError(int errorCode, String message) {
                calls.add("error " + errorCode + " " + message);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        waitUntil(() -> calls.contains("finish"));
        return calls;
    }

    @Test
    public void storeFailuresReachThePageAsLoadFailedOrNetworkDown() throws Exception {
        com.prinomex.yingshigame.entities.RankRequest request = new com.prinomex.yingshigame.entities.RankRequest();
        // the store's own refusal carries its code and message
        answers.put("getRank", "{\"response\":{\"code\":500,\"message\":\"维护中\"}}");
        assertEquals("[start, error 500 维护中, finish]", storeCalls(request).toString());
        // a reply with no status at all
        answers.put("getRank", "{}");
        assertEquals("[start, error 0 加载失败, finish]", storeCalls(request).toString());
        // a reply that is no JSON, and no server at all
        answers.put("getRank", "<html>");
        assertEquals("[start, error 0 网络不可用, finish]", storeCalls(request).toString());
        HttpMiUtils.setHost("http://127.0.0.1:1");
        assertEquals("[start, error 0 网络不可用, finish]", storeCalls(request).toString());
    }

    @Test
    public void aStoreReplyBrokenOffInItsBodyReachesThePageAsNetworkDown() throws Exception {
        // the headers promise 100 bytes; the store closes the connection after a few
        server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"response\"".getBytes());
            exchange.close();
        });
        HttpMiUtils.setHost(base + "/cut");
        assertEquals("[start, error 0 网络不可用, finish]", storeCalls(new com.prinomex.yingshigame.entities.RankRequest()).toString());
    }

    @Test
    public void anApkDownloadTheServerRefusesEndsAsFailed() throws Exception {
        final List<Integer> codes = new java.util.concurrent.CopyOnWriteArrayList<>();
        new com.download.DownloadController(RuntimeEnvironment.getApplication()).setUrl(base + "/missing.apk")
                .setApkName("missing.apk").setNotifyId(1).setStatusListener((id, code, message, extra) -> codes.add(code)).startDownload();
        // the store answers 404: the download is told as failed (1), which frees the controller
        waitUntil(() -> codes.contains(com.download.DownloadController.STATUS_FAILED));
    }

    @Test
    public void aSecondDownloadTapBeforeTheFirstStartsIsTurnedAway() throws Exception {
        clearStatic(com.download.DownloadController.class, "instance");
        KmGlide.resumeRequest(RuntimeEnvironment.getApplication());
        File apk = new File(IConstant.IO.APK_DIR + "双击.apk");
        apk.delete();
        com.download.ApkDownloader downloader = new com.download.ApkDownloader();
        downloader.downloadApp(RuntimeEnvironment.getApplication(), 1, base + "/i.png", base + "/game.apk", "双击", "com.twice", null, null, null);
        downloader.downloadApp(RuntimeEnvironment.getApplication(), 1, base + "/i.png", base + "/game.apk", "双击", "com.twice", null, null, null);
        assertEquals("有任务正在下载", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> apk.exists() && !com.download.DownloadController.getInstance(RuntimeEnvironment.getApplication()).isDownloading());
        apk.delete();
    }

    @Test
    public void aSecondTapOnTheDiscoverTabsDownloadBeforeTheFirstStartsIsTurnedAway() throws Exception {
        clearStatic(com.download.DownloadController.class, "instance");
        KmGlide.resumeRequest(RuntimeEnvironment.getApplication());
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        File apk = new File(IConstant.IO.APK_DIR + "com.recom.apk");
        apk.delete();
        ActivityController<AppRecomActivity> controller = startRecommendations();
        final ListView list = (ListView) fragment(controller.get(), AppRecomFragment.class).getView().findViewById(R.id.contentPanel);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View download = list.getAdapter().getView(0, null, list).findViewById(R.id.app_download);
        download.performClick();
        download.performClick();
        assertEquals("有任务正在下载", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> apk.exists() && !com.download.DownloadController.getInstance(RuntimeEnvironment.getApplication()).isDownloading());
        apk.delete();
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
