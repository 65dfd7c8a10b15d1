package com.albenex.activity;

import static com.albenex.activity.ScreenServer.findText;
import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.io.OutputStream;
import com.albenex.bean.AdListEntity;
import com.albenex.R;
import android.widget.ImageView;

import com.albenex.util.AccountHelper;
import com.google.gson.Gson;
import com.zendevan.UserCenterManager;
import com.zendevan.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/**
 * The details page of a film: it asks the film details server and shows score, year, genre and synopsis, and on
 * mobile data asks before playing; an unknown film shows the retry page; a series goes on at the episode of its
 * play record, and its download button opens the episode chooser for that series; a source chosen from the page
 * plays; a comment posted from the page shows on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentActivityTest {
    private ScreenServer server;
    private ActivityController<DetailsFragmentActivity> controller;

    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private DetailsFragmentActivity open() {
        return open(101, "dy");
    }

    private DetailsFragmentActivity open(int id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsFragmentActivity.class)
                .putExtra("TvId", id).putExtra("TvType", type);
        controller = Robolectric.buildActivity(DetailsFragmentActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void filmDetailsFromTheServerAndTheMobileDataPrompt() throws Exception {
        server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':101,'title':'长河落日','media':'dy',"
                + "'type':'剧情','year':2019,'description':'一部电影','pic':'','source':'cdn','score':8.5}}");
        final DetailsFragmentActivity activity = open();
        waitUntil(() -> texts(activity).contains("简介：一部电影"));
        assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList("8.5分", "2019", "剧情")));
        assertTrue(texts(activity).contains("当前为移动网络，继续播放将消耗流量"));
        assertTrue(server.asked("ctl", "dyDetail"));
    }

    @Test
    public void unknownFilmShowsTheRetryPage() throws Exception {
        server = new ScreenServer().answer("dyDetail", "DataBean Not Find");
        final DetailsFragmentActivity activity = open();
        waitUntil(() -> texts(activity).contains("轻触屏幕重试"));
    }

    @Test
    public void seriesGoesOnAtTheRecordedEpisodeAndItsDownloadOpensTheEpisodeChooser() throws Exception {
        server = new ScreenServer().answer("tvDetail", "{'status':200,'info':{'id':42,'title':'长剧','media':'tv','source':'cdn',"
                + "'description':'一部电视剧','actor_list':[{'actor':'甲'},{'actor':'乙'}],'play_link':[{'key':'cdn','name':'源','total':30,'over':1}],"
                + "'definition':[{'playlink':'" + com.albenex.config.AppConfig.HOST + "/v.mp4'}]}}");
        com.albenex.dex_second.bean.secondex.PlayRecordInfo record = new com.albenex.dex_second.bean.secondex.PlayRecordInfo();
        record.setVid(42);
        record.setvMedia("tv");
        record.setvTitle("长剧");
        record.setPicUrl("");
        record.setLatest("5");
        record.setItime(100);
        record.setPlayTime(System.currentTimeMillis());
        new com.albenex.db.dao.PlayRecordDao(RuntimeEnvironment.getApplication()).saveRecord(record);
        final DetailsFragmentActivity activity = open(42, "tv");
        waitUntil(() -> texts(activity).contains("1集"));
        // the page opened by its id finds the play record: it goes on at the recorded episode
        assertTrue(findText(activity.getWindow().getDecorView(), "5集").isSelected());
        assertTrue(!findText(activity.getWindow().getDecorView(), "1集").isSelected());
        activity.findViewById(R.id.ys_detail_bottom_download).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TvPhaseLoadlistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("tvId", 0));
        assertEquals("长剧", next.getStringExtra("tvTitle"));
        assertEquals("cdn", next.getStringExtra("tvLoadSource"));
    }

    @Test
    public void varietyWithNoPlayRecordAndNoLatestIssueStillShowsItsDetails() throws Exception {
        server = new ScreenServer().answer("zyDetail", "{'status':200,'info':{'id':7,'title':'综艺','media':'zy',"
                + "'description':'一档综艺','pic':'','source':'cdn'}}");
        final DetailsFragmentActivity activity = open(7, "zy");
        waitUntil(() -> texts(activity).contains("简介：一档综艺"));
    }

    @Test
    public void varietyWithNoPlayRecordAndNoLatestIssueShowsItsPeriods() throws Exception {
        server = new ScreenServer().answer("zyDetail", "{'status':200,'info':{'id':7,'title':'综艺','media':'zy','pic':'',"
                + "'source':'cdn','duration_list':[{'duration':'2023-01-05','episode':'20230105','title':'第5期','pic':''}]}}");
        final DetailsFragmentActivity activity = open(7, "zy");
        waitUntil(() -> texts(activity).contains("第5期"));
    }

    @Test
    public void aSourceChosenFromThePageIsPlayedThroughTheMainThread() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':101,'title':'长河落日','media':'dy','pic':'',"
                + "'source':'cdn','play_link':[{'key':'cdn','name':'源一'},{'key':'migu','name':'源二'}]}}")
                .answer("detail/getPlayLink", "{'status':'200','info':{'player_url':'http://127.0.0.1/film.m3u8'}}");
        final DetailsFragmentActivity activity = open();
        waitUntil(() -> server.asked("playSource", "cdn"));
        activity.findViewById(R.id.view_brief_value_play_source).performClick();
        ListView sources = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.comm_source_listview);
        // the switch runs on a worker: the player it hands the new source to changes its views on the main thread
        sources.performItemClick(null, 1, 1);
        waitUntil(() -> server.asked("playSource", "migu"));
    }

    @Test
    public void aListOfMoreThanSixSourcesTakesAThirdOfTheScreen() throws Exception {
        StringBuilder links = new StringBuilder();
        for (int i = 1; i <= 7; i++) links.append(i > 1 ? "," : "").append("{'key':'s").append(i).append("','name':'源").append(i).append("'}");
        server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':101,'title':'长河落日','media':'dy','pic':'',"
                + "'source':'s1','play_link':[" + links + "]}}");
        final DetailsFragmentActivity activity = open();
        waitUntil(() -> {
            android.view.View source = activity.findViewById(R.id.view_brief_value_play_source);
            return source != null && source.isShown();
        });
        activity.findViewById(R.id.view_brief_value_play_source).performClick();
        ListView sources = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.comm_source_listview);
        assertEquals(com.albenex.util.ScreenLayout.getScreenHeight(activity) / 3, sources.getLayoutParams().height);
    }

    @Test
    public void buyingVipWhileLoggedOutOpensTheLoginPage() throws Exception {
        server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':101,'title':'长河落日','media':'dy',"
                + "'description':'一部电影','pic':'','source':'cdn'}}");
        final DetailsFragmentActivity activity = open();
        waitUntil(() -> texts(activity).contains("简介：一部电影"));
        // the player's "order not received" button, tapped by a user who is not logged in
        activity.onBuyVipClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zendevan.activity.LoginByMsgActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPostedCommentShowsOnThePage() throws Exception {
        server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':101,'title':'长河落日','media':'dy',"
                + "'description':'一部电影','pic':'','source':'cdn'}}").answer("comment/add", "{'status':'200'}");
        AccountHelper.initUserCenter(RuntimeEnvironment.getApplication());
        UserCenterManager.getInstance().onLogin(true, new Gson().fromJson("{'phone':'13800000000'}", User.class), "I=i=77&m=300&t=1");
        final DetailsFragmentActivity activity = open();
        waitUntil(() -> texts(activity).contains("简介：一部电影"));
        activity.findViewById(R.id.ys_detail_bottom_comment_rly).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("comment") != null);
        android.view.View input = activity.getSupportFragmentManager().findFragmentByTag("comment").getView();
        ((android.widget.EditText) input.findViewById(R.id.ys_comment_view_edit)).setText("拍得真好");
        input.findViewById(R.id.ys_comment_view_send).performClick();
        // the server takes it, and the page shows it as a new comment with no replies
        waitUntil(() -> texts(activity).contains("拍得真好"));
        assertTrue(server.asked("act", "add"));
    }

    @Test
    public void leavingAPageOpenedFromAPushOpensTheAppASecondLater() throws Exception {
        server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':101,'title':'长河落日','media':'dy',"
                + "'description':'一部电影','pic':'','source':'cdn'}}");
        MyApplicationLike.setMainActive(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsFragmentActivity.class)
                .putExtra("TvId", 101).putExtra("TvType", "dy").putExtra("pushid", "9");
        controller = Robolectric.buildActivity(DetailsFragmentActivity.class, intent).setup();
        final DetailsFragmentActivity activity = controller.get();
        waitUntil(() -> texts(activity).contains("简介：一部电影"));
        activity.exitPage();
        // the page finishes and is destroyed before the app's main screen is opened
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDetailFloatAdShowsItsPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        pictures.start();
        server = new ScreenServer().answer("dyDetail", "{'status':200,'info':{'id':101,'title':'长河落日','media':'dy',"
                + "'description':'一部电影','pic':'','source':'cdn'}}")
                .answer("adNew/getSingleAd", "{'status':200,'info':{'type':0,'url':'http://127.0.0.1/landing','img':'http://127.0.0.1:"
                        + pictures.getAddress().getPort() + "/float.png','title':'float'}}");
        AdListEntity.getInstance().setInstance(new Gson().fromJson("{'status':200,'info':{'detail':{'floatAd':"
                + "{'adList':[{'name':'own','type':'custom','sort':'2'}]}}}}", AdListEntity.class));
        try {
            final DetailsFragmentActivity activity = open();
            // the page's corner shows the picture with its close button
            waitUntil(() -> activity.findViewById(R.id.float_ad_iv_close) != null
                    && activity.findViewById(R.id.float_ad_iv_close).isShown());
            ImageView picture = activity.findViewById(R.id.float_ad_iv);
            assertTrue(picture.isShown() && picture.getDrawable() != null);
        } finally {
            AdListEntity.getInstance().setInstance(null);
            pictures.stop(0);
        }
    }
}
