package com.albenex.dex_second.detail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.support.v4.app.FragmentActivity;

import com.albenex.R;
import com.albenex.dex_second.LocalServer;
import com.albenex.dex_second.activity.ActorListActivity;
import com.albenex.dex_second.bean.details.CustomVideoEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.wxapi.XListViewNoHeader;
import com.prinomex.yingshigame.AppRecomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailListControllerTest {
    private LocalServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().answer("tvDetail", "{\"status\":200,\"info\":{\"id\":42,\"title\":\"长剧\",\"media\":\"tv\","
                + "\"source\":\"qq\",\"description\":\"一部很长很长的电视剧的简介，超过二十个字了吧吧吧吧\",\"score\":8.5,"
                + "\"year\":2019,\"type\":\"剧情\",\"actor_list\":[{\"actor\":\"甲\"},{\"actor\":\"乙\"},{\"actor\":\"丙\"}],"
                + "\"plot\":{\"episode\":3,\"title\":\"第3集\",\"info\":\"剧情\"},"
                + "\"recommend_list\":[{\"id\":\"7\",\"media\":\"tv\",\"title\":\"类似\",\"pic\":\"http://127.0.0.1:1/7.jpg\"}],"
                + "\"custom_list\":[{\"title\":\"专题\",\"list\":[{\"id\":\"8\",\"media\":\"dy\",\"title\":\"片\",\"pic\":\"http://127.0.0.1:1/8.jpg\"}]}],"
                + "\"comment_info\":{\"total\":\"2\",\"list\":[{\"id\":\"c1\",\"content\":\"好看\"},{\"id\":\"c2\",\"content\":\"一般\"}]}}}")
                .answer("dyDetail", "{\"status\":200,\"info\":{\"id\":44,\"title\":\"电影\",\"media\":\"dy\",\"source\":\"qq\","
                        + "\"description\":\"一部电影\",\"shortvideo_info\":{\"list\":[" + shortVideo(501) + "," + shortVideo(502) + "]},"
                        + "\"app_rec\":[{\"title\":\"游戏\",\"url\":\"http://127.0.0.1:1/g.apk\",\"pic\":\"\"}]}}")
                .answer("shortVideoDetail", "{\"status\":200,\"info\":{\"id\":45,\"title\":\"短片\",\"media\":\"shortvideo\","
                        + "\"source\":\"qq\",\"good_count\":12,\"bad_count\":3,\"m_pv\":\"99\"}}")
                .answer("zyDetail", "{\"status\":200,\"info\":{\"id\":43,\"title\":\"综艺\",\"media\":\"zy\",\"source\":\"qq\","
                        + "\"latest\":\"2023-01-05\",\"description\":\"一档综艺\",\"duration_list\":[" + period(5) + "," + period(4) + "]}}")
                .answer("detail", "{\"status\":200,\"info\":{\"duration_list\":[" + period(9) + "," + period(8) + ","
                        + period(7) + "," + period(6) + "]}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String shortVideo(int id) {
        return "{\"id\":" + id + ",\"title\":\"花絮" + id + "\",\"media\":\"shortvideo\",\"hl_source\":\"\",\"m_pv\":\"9\"}";
    }

    private static String period(int day) {
        return "{\"duration\":\"2023-01-0" + day + "\",\"episode\":\"2023010" + day + "\",\"title\":\"第" + day + "期\"}";
    }

    private void waitFor(int count) throws Exception {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** the details page's list of a video, set up as the page does once the detail is parsed */
    private DetailListController openList(FragmentActivity activity, XListViewNoHeader listView, int id, String type)
            throws Exception {
        Recorder page = new Recorder();
        DetailModelHelper helper = new DetailModelHelper().init(activity, id, type, page);
        helper.requestDetail();
        waitFor(2);
        DetailListController list = new DetailListController(activity, helper.type, helper.videoId);
        list.attachListView(listView, null);
        list.setCallback(page.sections);
        list.bindParams(helper);
        waitFor(3);
        return list;
    }

    @Test
    public void aTvPageListsItsSectionsAndTheirClicksReachThePage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Recorder page = new Recorder();
        DetailModelHelper helper = new DetailModelHelper().init(activity, 42, "tv", page);
        helper.requestDetail();
        waitFor(2);
        assertEquals("[loading true, parsed]", events.toString());

        // as the details page sets its list up once the detail is parsed
        XListViewNoHeader listView = new XListViewNoHeader(activity);
        DetailListController list = new DetailListController(activity, helper.type, helper.videoId);
        list.attachListView(listView, null);
        list.setCallback(page.sections);
        list.setPlayListener(page);
        list.bindParams(helper);
        waitFor(3);

        ListAdapter rowsAdapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < rowsAdapter.getCount(); i++) {
            rows.add(((DetailListController.ListItem) rowsAdapter.getItem(i)).itemType);
        }
        // brief, actors, plot, the custom video, the similar videos, the comments' title, two comments
        assertEquals("[1, 4, 7, 5, 5, 8, 9, 9]", rows.toString());
        assertEquals("refreshed", events.get(events.size() - 1));

        events.clear();
        rowsAdapter.getView(0, null, listView).findViewById(R.id.view_brief_value_play_source).performClick();
        rowsAdapter.getView(3, null, listView).findViewById(R.id.view_common_top).performClick();
        View similar = rowsAdapter.getView(4, null, listView);
        similar.findViewById(R.id.view_common_top).performClick();
        similar.findViewById(R.id.view_rec_item1).performClick();
        assertEquals("[source menu, custom 专题, similar more, tag 7 tv]", events.toString());

        rowsAdapter.getView(1, null, listView).findViewById(R.id.view_common_top).performClick();
        Intent actors = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActorListActivity.class.getName(), actors.getComponent().getClassName());
        assertEquals(42, actors.getIntExtra("tvId", 0));
    }

    @Test
    public void aVarietyPageReloadsItsPeriodsForAnotherSource() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XListViewNoHeader listView = new XListViewNoHeader(activity);
        DetailListController list = openList(activity, listView, 43, "zy");
        ListAdapter rowsAdapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        // brief, the periods, the comments' title
        assertEquals(11, ((DetailListController.ListItem) rowsAdapter.getItem(1)).itemType);
        for (int i = 0; i < rowsAdapter.getCount(); i++) {
            rowsAdapter.getView(i, null, listView); // the rows on screen
        }

        events.clear();
        // the source menu's choice reaches the list as the details page hands it on
        PlayLinkEntity link = new PlayLinkEntity();
        link.setKey("mgtv");
        Bundle bundle = new Bundle();
        bundle.putSerializable("playLink", link);
        list.restoreState(bundle);
        waitFor(3);

        assertEquals("[periods loading, periods 4, periods loaded]", events.toString());
        String asked = null;
        for (String query : server.queries) {
            if (query.contains("ctl=detail")) {
                asked = query;
            }
        }
        assertEquals("ctl=detail&type=zy", asked);
    }

    @Test
    public void aMoviePageListsItsShortVideosAndATappedOnePlays() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XListViewNoHeader listView = new XListViewNoHeader(activity);
        DetailListController list = openList(activity, listView, 44, "dy");
        ListAdapter rowsAdapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        // brief, the short videos (the movie itself first), the comments' title
        assertEquals(2, ((DetailListController.ListItem) rowsAdapter.getItem(1)).itemType);

        events.clear();
        View section = rowsAdapter.getView(1, null, listView);
        section.findViewById(R.id.view_common_top).performClick();
        RecyclerView videos = (RecyclerView) section.findViewById(R.id.view_common_recy);
        assertEquals(3, videos.getAdapter().getItemCount());
        RecyclerView.ViewHolder video = videos.getAdapter().onCreateViewHolder(new FrameLayout(activity), 0);
        videos.getAdapter().onBindViewHolder(video, 2);
        video.itemView.performClick();
        assertEquals("[short more, short 502]", events.toString());
    }

    @Test
    public void theGameRecommendationsHeaderOpensTheAppRecommendations() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XListViewNoHeader listView = new XListViewNoHeader(activity);
        openList(activity, listView, 44, "dy");
        ListAdapter rowsAdapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        // brief, the short videos, the game recommendations
        assertEquals(3, ((DetailListController.ListItem) rowsAdapter.getItem(2)).itemType);

        rowsAdapter.getView(2, null, listView).findViewById(R.id.view_common_top).performClick();
        Intent games = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppRecomActivity.class.getName(), games.getComponent().getClassName());
    }

    @Test
    public void aShortVideosTitleCountsAnUpVoteOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XListViewNoHeader listView = new XListViewNoHeader(activity);
        DetailListController list = openList(activity, listView, 45, "shortvideo");
        ListAdapter rowsAdapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        assertEquals(0, ((DetailListController.ListItem) rowsAdapter.getItem(0)).itemType);

        View title = rowsAdapter.getView(0, null, listView);
        TextView up = (TextView) title.findViewById(R.id.ys_sv_brief_push);
        assertEquals("12", up.getText().toString());
        up.performClick();
        up.performClick();

        assertEquals("13", up.getText().toString());
        // the vote goes out on another thread; a second tap sends nothing (it is turned away at once, on this one)
        int votes = 0;
        for (int i = 0; i < 100 && votes == 0; i++) {
            Thread.sleep(30);
            synchronized (server.queries) {
                for (String query : server.queries) {
                    if (query.contains("ctl=shortVideoDetailAlt")) {
                        votes++;
                        assertTrue(query, query.contains("type=0"));
                    }
                }
            }
        }
        assertEquals(1, votes);
    }

    @Test
    public void aBestvShortVideoPlaysWithItsOwnIds() throws Exception {
        server.answer("shortVideoDetail", "{\"status\":200,\"info\":{\"id\":46,\"title\":\"短片\",\"media\":\"shortvideo\","
                + "\"source\":\"bestv\",\"aid\":\"a46\",\"vid\":\"v46\","
                + "\"play_link\":[{\"key\":\"bestv\",\"name\":\"百视通\",\"link\":\"http://127.0.0.1:1/46\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DetailModelHelper helper = new DetailModelHelper().init(activity, 46, "shortvideo", new Recorder());
        helper.requestDetail();
        waitFor(2);
        assertEquals("[loading true, parsed]", events.toString());

        // as the details page asks once the detail is parsed
        helper.loadPlayUrlAsync(helper.phaseId, helper.source, 11);
        waitFor(3);
        assertEquals("[loading true, parsed, action 11]", events.toString());
        assertEquals(DetailModelHelper.PLAY_TYPE_BESTVIDEO, helper.playType);
        assertEquals("v46", helper.playerData.getAid());
        assertEquals("a46", helper.playerData.getVid());
    }

    @Test
    public void aSecondBuildOfTheListShowsEachRowOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Recorder page = new Recorder();
        DetailModelHelper helper = new DetailModelHelper().init(activity, 42, "tv", page);
        helper.requestDetail();
        waitFor(2);
        XListViewNoHeader listView = new XListViewNoHeader(activity);
        DetailListController list = new DetailListController(activity, helper.type, helper.videoId);
        list.attachListView(listView, null);
        list.setCallback(page.sections);
        // then the detail's info, as setInfo's documentation asks
        list.bindParams(helper);
        list.setInfo(helper.info, helper.type, helper.videoId, helper.totalPhases);
        waitFor(3);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        ListAdapter rowsAdapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < rowsAdapter.getCount(); i++) {
            rows.add(((DetailListController.ListItem) rowsAdapter.getItem(i)).itemType);
        }
        assertEquals("[1, 4, 7, 5, 5, 8, 9, 9]", rows.toString());
    }

    class Recorder implements DetailCallback {
        public void onLoadingChanged(boolean flag) { events.add("loading " + flag); }
        public void onParseFinish() { events.add("parsed"); }
        public void onLoadError() { events.add("error"); }
        public void onActionRequested(int what) { events.add("action " + what); }
        public void onVipPayRequired() { }
        public void onBuyVipClick() { }
        public void onAnthologyChanged(String anthologyId, String type) { }
        public void onShortVideoSelected(String index, String source) { }
        public void onBackRequested() { }
        public void onDownloadStateRefresh() { }
        public void onSourceSelected(PlayLinkEntity playLink, int selectedIndex, int sourceIndex) { }
        public void onCommentClick() { }
        public void onPayWebRequired(String source) { }
        public void onItemSelected(DurationListEntity duration, PhraseEntity.VidEntity phrase) { }
        public void onLoginRequired() { }
        public void onRetry() { }
        public void onSourceMenuClick() { events.add("source menu"); }

        final DetailListController.DetailCallback sections = new DetailListController.DetailCallback() {
            public void onTagClick(String tag, String category) { events.add("tag " + tag + " " + category); }
            public void onCustomVideoClick(CustomVideoEntity videoEntity) { events.add("custom " + videoEntity.getTitle()); }
            public void onActorMore() { events.add("actor more"); }
            public void onShortVideoMore() { events.add("short more"); }
            public void onDurationMore() { }
            public void onPlotMore() { events.add("periods loading"); }
            public void onBriefAllClick() { events.add("brief all"); }
            public void onDataRefreshed() { events.add("refreshed"); }
            public void onDetailEvent(String event, String eventId, String placeholder, int type) { }
            public void onShortVideoClick(ShortVideoEntity item) { events.add("short " + item.getId()); }
            public void onPlayRecordClick() { events.add("periods loaded"); }
            public void onCustomVideoMore() { events.add("similar more"); }
            public void onDurationClick(DurationListEntity durationListEntity) { }
            public void onDurationListChanged(ArrayList<DurationListEntity> durationList) {
                events.add("periods " + durationList.size());
            }
            public void onPlotClick() { }
        };
    }
}
