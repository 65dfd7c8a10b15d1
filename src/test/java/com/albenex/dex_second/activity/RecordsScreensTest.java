package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.intent;
import static com.albenex.dex_second.activity.ScreenTests.next;
import static com.albenex.dex_second.activity.ScreenTests.signIn;
import static com.albenex.dex_second.activity.ScreenTests.start;
import static com.albenex.dex_second.activity.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.adapter.SearchResultAdapter;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.CollectionDao;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.db.dao.SearchRecordDao;
import com.albenex.dex_second.bean.secondex.CollectionInfo;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.RecordSync;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.widget.webview.CiWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The user's records against a server on this machine: the followed headline accounts and an account's page,
 * search results, favourites and the play record, synced with the server for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsScreensTest {
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void followedHeadlinesListTheAccountsAndOpenOne() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("toutiao", "{\"status\":\"200\",\"info\":["
                + "{\"hl_id\":\"301\",\"hl_name\":\"科技号\",\"hl_pic\":\"\",\"hl_works_title\":\"新品\",\"hl_works_publish\":\"1小时前\"},"
                + "{\"hl_id\":\"302\",\"hl_name\":\"电影号\",\"hl_pic\":\"\",\"hl_works_title\":\"影评\",\"hl_works_publish\":\"2小时前\"}]}");
        HeadlineListActivity screen = start(HeadlineListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.own_headline_listview);
        waitUntil(() -> wrapped(list).getCount() == 2);
        assertTrue(screens.requestsWith("ctl=toutiao").contains("act=getMytoutiao"));
        assertEquals("我的关注", text(screen, R.id.comm_title_txt));

        list.performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(HeadlinePersonalActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("302", started.intent.getStringExtra("headline_id"));
        // the account page answers with a result, and the list is loaded again
        assertEquals(1234, started.requestCode);
    }

    @Test
    public void followedHeadlinesWithNoneSayHowToFollow() throws Exception {
        screens.answers.put("toutiao", "{\"status\":\"200\",\"info\":[]}");
        HeadlineListActivity screen = start(HeadlineListActivity.class);
        waitUntil(() -> "还没有关注的头条号，马上去关注^~^".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.own_headline_commerror).getVisibility());
    }

    @Test
    public void headlineAccountPageShowsTheAccountAndAnswersTheList() {
        Intent intent = intent(HeadlinePersonalActivity.class);
        intent.putExtra("headline_id", "301");
        HeadlinePersonalActivity screen = start(HeadlinePersonalActivity.class, intent);
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.act_headline_personal_flt));

        screen.findViewById(R.id.comm_title_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1234, shadowOf(screen).getResultCode());
    }

    @Test
    public void searchResultsListTheFoundVideosAndKeepTheWord() throws Exception {
        screens.answers.put("searchApi", "{\"status\":\"200\",\"info\":{\"total\":2,\"list\":["
                + "{\"media\":\"dy\",\"id\":11,\"title\":\"流浪地球\",\"pic\":\"\",\"score\":\"8.0\"},"
                + "{\"media\":\"qt\",\"id\":12,\"title\":\"流浪地球花絮\",\"pic\":\"\",\"score\":\"\"}]}}");
        Intent intent = intent(SearchResultActivity.class);
        intent.putExtra("content", "流浪地球");
        SearchResultActivity screen = start(SearchResultActivity.class, intent);
        ListView list = (ListView) screen.findViewById(R.id.lv_comm_search_result);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && wrapped(list).getCount() >= 2);
        String sent = URLDecoder.decode(screens.requestsWith("ctl=searchApi"), "UTF-8");
        assertTrue(sent, sent.contains("word=流浪地球") && sent.contains("page=1"));
        SearchResultAdapter adapter = (SearchResultAdapter) wrapped(list);
        assertEquals(1, adapter.getResult(0).getViewType());
        assertEquals(2, adapter.getResult(1).getViewType());
        assertEquals("流浪地球", new SearchRecordDao(screen).getSearchRecords().get(0).getContent());
    }

    @Test
    public void searchWithNothingFoundShowsTheErrorView() throws Exception {
        screens.answers.put("searchApi", "{\"status\":\"404\"}");
        Intent intent = intent(SearchResultActivity.class);
        intent.putExtra("content", "无此片");
        SearchResultActivity screen = start(SearchResultActivity.class, intent);
        View error = screen.findViewById(R.id.comm_search_errorview);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aButtonSearchThatFindsNothingLetsTheNextButtonSearchRun() throws Exception {
        String found = "{\"status\":\"200\",\"info\":{\"total\":1,\"list\":["
                + "{\"media\":\"dy\",\"id\":11,\"title\":\"流浪地球\",\"pic\":\"\",\"score\":\"8.0\"}]}}";
        screens.answers.put("searchApi", found);
        Intent intent = intent(SearchResultActivity.class);
        intent.putExtra("content", "流浪地球");
        SearchResultActivity screen = start(SearchResultActivity.class, intent);
        ListView list = (ListView) screen.findViewById(R.id.lv_comm_search_result);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && wrapped(list).getCount() == 1);

        screens.answers.put("searchApi", "{\"status\":\"200\",\"info\":{\"total\":0,\"list\":[]}}");
        ((TextView) screen.findViewById(R.id.et_search_edit)).setText("无此片");
        screen.findViewById(R.id.topSearch).performClick();
        View error = screen.findViewById(R.id.comm_search_errorview);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        screens.answers.put("searchApi", found);
        ((TextView) screen.findViewById(R.id.et_search_edit)).setText("流浪地球");
        screen.findViewById(R.id.topSearch).performClick();
        waitUntil(() -> list.getVisibility() == View.VISIBLE && wrapped(list).getCount() == 1);
    }

    @Test
    public void searchOnTheWebLoadsTheSearchPageWithTheWord() throws Exception {
        SharedPrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_web_search", true);
        Intent intent = intent(SearchResultActivity.class);
        intent.putExtra("content", "地球");
        SearchResultActivity screen = start(SearchResultActivity.class, intent);
        CiWebView web = (CiWebView) screen.findViewById(R.id.search_result_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(findWebView(web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppConfig.SEARCH_PAGE_URL) && url.endsWith("&word=地球"));
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void favouritesComeFromTheServerForASignedInUserAndOpenTheDetails() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("fav", "{\"status\":\"200\",\"info\":{\"list\":[{\"id\":\"101\",\"media\":\"dy\","
                + "\"actor\":\"张三\",\"score\":\"8.5\",\"title\":\"电影甲\",\"pic\":\"\",\"latest\":\"\","
                + "\"collect_time\":\"2020-01-01 10:00:00\"}]}}");
        CollectionActivity screen = start(CollectionActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.history_collect_lsv);
        waitUntil(() -> wrapped(list).getCount() == 1);
        String sent = screens.requestsWith("ctl=fav");
        assertTrue(sent, sent.contains("act=getCollect"));
        assertEquals("我的收藏", text(screen, R.id.comm_title_txt));
        assertEquals(View.GONE, screen.findViewById(R.id.history_collect_login).getVisibility());
        CollectionInfo saved = CollectionDao.getInstance(screen).findCollection(101, "dy");
        assertNotNull(saved);
        assertEquals("电影甲", saved.getvTitle());

        list.performItemClick(wrapped(list).getView(0, null, list), 0, 0);
        Intent details = next(screen);
        assertEquals(DetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("dy", details.getStringExtra("TvType"));
    }

    @Test
    public void favouritesWithoutAUserAskToSignIn() {
        CollectionActivity screen = start(CollectionActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_collect_login).getVisibility());
        assertEquals("", screens.requestsWith("ctl=fav"));
        screen.findViewById(R.id.history_collect_login_btn).performClick();
        assertNotNull(next(screen));
    }

    @Test
    public void playRecordShowsTheLocalRecordsAndSendsThemForASignedInUser() throws Exception {
        PlayRecordInfo record = new PlayRecordInfo();
        record.setVid(501);
        record.setvMedia("tv");
        record.setvTitle("剧集乙");
        record.setPicUrl("");
        record.setLatest("3");
        record.setItime(120);
        record.setPlayTime(System.currentTimeMillis());
        new PlayRecordDao(RuntimeEnvironment.getApplication()).saveRecord(record);
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("fav", "{\"status\":\"200\",\"info\":{\"list\":[]}}");

        PlayRecordActivity screen = start(PlayRecordActivity.class);
        assertEquals("播放记录", text(screen, R.id.comm_title_txt));
        ListView list = (ListView) screen.findViewById(R.id.history_collect_lsv);
        assertTrue(wrapped(list).getCount() >= 1);
        waitUntil(() -> screens.requestsWith("addHistoryMulti").length() > 0);
        String sent = URLDecoder.decode(screens.requestsWith("addHistoryMulti"), "UTF-8");
        assertTrue(sent, sent.contains("\"id\":\"501\"") && sent.contains("\"media\":\"tv\""));
        assertFalse(SharedPrefsUtil.getStringWithDefault(screen, "mReinside_play", "yes").equals("yes"));
    }

    @Test
    public void aServerRecordWithoutAScoreStillEndsTheSync() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        // favourites and play record both come from ctl=fav: the entry has no score
        screens.answers.put("fav", "{\"status\":\"200\",\"info\":{\"list\":[{\"id\":\"101\",\"media\":\"dy\","
                + "\"actor\":\"\",\"score\":\"\",\"title\":\"电影甲\",\"pic\":\"\",\"latest\":\"\",\"last_episode\":\"\","
                + "\"played\":\"\",\"collect_time\":\"2020-01-01 10:00:00\"}]}}");
        final AtomicBoolean ended = new AtomicBoolean();
        RecordSync sync = new RecordSync(RuntimeEnvironment.getApplication());
        sync.setListener(new RecordSync.SyncListener() {
            @Override
            public void onSyncBegin() {
            }

            @Override
            public void onSyncEnd() {
                ended.set(true);
            }
        });
        sync.syncCollections();
        waitUntil(ended::get);
        assertTrue(screens.requestsWith("act=getHistory").length() > 0);
    }
}
