package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.intent;
import static com.albenex.dex_second.activity.ScreenTests.next;
import static com.albenex.dex_second.activity.ScreenTests.start;
import static com.albenex.dex_second.activity.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.adapter.SmallVideoAdapter;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.dex_second.channel.AuthorWorksFragment;
import com.albenex.dex_second.adapter.AppListAdapter;
import com.albenex.player.SmallPlayerManager;
import com.albenex.util.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens about people and apps, against a server on this machine: an actor's page with the works, the cast
 * of a show, an author with the author's small videos, and the apps that earn coins.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest {
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
    }

    @After
    public void tearDown() throws Exception {
        // a small-video page left playing keeps the app-wide small player for the next test
        SmallPlayerManager.getInstance().release();
        screens.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String work(int id, String title) {
        return "{\"media_id\":" + id + ",\"title\":\"" + title + "\",\"media\":\"dy\",\"pic\":\"\",\"score\":\"8.0\"}";
    }

    @Test
    public void actorPageShowsTheActorAndAWorksTabPerKind() throws Exception {
        screens.answers.put("actor", "{\"status\":200,\"info\":{\"id\":3,\"name\":\"张三\",\"pic\":\"\",\"sex\":\"男\","
                + "\"birthday\":\"0000-00-00\",\"nationality\":\"中国\",\"professional\":\"演员\",\"astrology\":\"\","
                + "\"tall\":\"180\",\"blood\":\"A\",\"birth_place\":\"北京\",\"description\":\"简介\","
                + "\"list\":{\"dy\":[" + work(1, "电影一") + "," + work(2, "电影二") + "],\"tv\":[" + work(3, "剧一")
                + "],\"zy\":[]},\"list_count\":{\"dy\":\"2\",\"tv\":\"1\",\"zy\":\"0\"}}}");
        View list = openActorPage();
        String sent = screens.requestsWith("ctl=actor");
        assertTrue(sent, sent.contains("actor=张三") && sent.contains("media_type=dy"));

        ListView listView = (ListView) list;
        // the header of the list is the actor's card
        View card = findInList(listView, R.id.actro_name);
        assertEquals("张三", text(card, R.id.actro_name));
        assertEquals("男", text(card, R.id.sex));
        assertEquals("暂无", text(card, R.id.birthday));
        assertEquals("180", text(card, R.id.tall));
        assertEquals("暂无", text(card, R.id.blood));
        assertEquals("北京", text(card, R.id.birth_place));
        // one tab for films and one for series; no variety shows
        RadioGroup tabs = (RadioGroup) findInList(listView, R.id.all_video_header).findViewById(R.id.all_video_header);
        assertEquals(2, tabs.getChildCount());
    }

    @Test
    public void actorPageWithAnEmptyWorksCountCountsTheWorksItGot() throws Exception {
        screens.answers.put("actor", "{\"status\":200,\"info\":{\"id\":3,\"name\":\"张三\",\"pic\":\"\","
                + "\"description\":\"简介\",\"list\":{\"dy\":[" + work(1, "电影一") + "," + work(2, "电影二")
                + "],\"tv\":[" + work(3, "剧一") + "]},\"list_count\":[]}}");
        View list = openActorPage();
        // no counts from the server: each tab shows how many works it holds
        RadioGroup tabs = (RadioGroup) findInList((ListView) list, R.id.all_video_header).findViewById(R.id.all_video_header);
        assertEquals(2, tabs.getChildCount());
        assertEquals("电影(2部)", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("电视剧(1部)", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    /** the films tab of 张三's page, once its list shows */
    private View openActorPage() throws Exception {
        Intent intent = intent(ActorIntroActivity.class);
        intent.putExtra(ActorIntroActivity.EXTRA_ACTOR_NAME, "张三");
        intent.putExtra(ActorIntroActivity.EXTRA_ACTOR_TYPE, "dy");
        ActorIntroActivity page = start(ActorIntroActivity.class, intent);
        View list = page.findViewById(R.id.content_list);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static View findInList(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                return row;
            }
        }
        throw new AssertionError("no row with the view");
    }

    @Test
    public void actorPageForAnUnknownActorSaysSo() throws Exception {
        screens.answers.put("actor", "{\"status\":404,\"info\":null}");
        Intent intent = intent(ActorIntroActivity.class);
        intent.putExtra(ActorIntroActivity.EXTRA_ACTOR_NAME, "无名");
        ActorIntroActivity page = start(ActorIntroActivity.class, intent);
        View error = page.findViewById(R.id.actor_errorpage);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(((android.view.ViewGroup) error).toString(), containsText(error, "暂无无名的相关信息"));
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void castListShowsTheActorsAndOpensAnActorsPage() throws Exception {
        screens.answers.put("actor", "{\"status\":200,\"info\":{\"title\":\"剧\",\"total\":2,\"list\":["
                + "{\"actor\":\"张三\",\"role\":\"主角\",\"description\":\"第一位\",\"pic\":\"\",\"is_detail\":\"1\"},"
                + "{\"actor\":\"李四\",\"role\":\"配角\",\"description\":\"第二位\",\"pic\":\"\",\"is_detail\":\"0\"}]}}");
        Intent intent = intent(ActorListActivity.class);
        intent.putExtra("tvId", 88);
        intent.putExtra("title", "演员表");
        intent.putExtra("tvType", "tv");
        ActorListActivity cast = start(ActorListActivity.class, intent);
        ListView list = (ListView) cast.findViewById(R.id.vd_actor_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        String sent = screens.requestsWith("ctl=actor");
        assertTrue(sent, sent.contains("id=88") && sent.contains("act=actorList"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("演员表", text(cast, R.id.comm_title_txt));

        View first = list.getAdapter().getView(0, null, list);
        assertTrue(text(first, R.id.ac_tb_title).contains("张三"));
        first.findViewById(R.id.ac_tb_btn).performClick();
        Intent actor = next(cast);
        assertEquals(ActorIntroActivity.class.getName(), actor.getComponent().getClassName());
        assertEquals("张三", actor.getStringExtra("ACTOR_NAME"));
        assertEquals("tv", actor.getStringExtra("ACTOR_TYPE"));
    }

    @Test
    public void castListFailureShowsTheErrorView() throws Exception {
        ActorListActivity cast = start(ActorListActivity.class);
        View error = cast.findViewById(R.id.actorlist_errorview);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cast.findViewById(R.id.wait_load_dlg).getVisibility());
    }

    @Test
    public void authorPageShowsTheAuthorAndTheWorksTab() throws Exception {
        // the author's first page; the works tab's next page has none, which ends its paging in this test (an answer
        // still coming would reach the next test's main looper)
        screens.answers.put("smallVideo", "{\"status\":\"200\",\"info\":{\"lists\":[]}}");
        screens.answers.put("smallVideo&act=author&page=1", "{\"status\":\"200\",\"notice\":\"success\",\"info\":{\"aid\":\"9\","
                + "\"name\":\"作者甲\",\"img\":\"\",\"fans\":\"1.2万\",\"total_thumbup_count\":\"3万\",\"total\":\"2\","
                + "\"lists\":[{\"id\":\"1\",\"title\":\"视频一\",\"cloud_image_path\":\"\",\"thumbup_count\":\"5\"},{\"id\":\"2\",\"title\":\"视频二\",\"cloud_image_path\":\"\",\"thumbup_count\":\"7\"}]}}");
        Intent intent = intent(AuthorActivity.class);
        intent.putExtra(AuthorActivity.EXTRA_AUTHOR_ID, "9");
        AuthorActivity author = start(AuthorActivity.class, intent);
        waitUntil(() -> "作者甲".equals(text(author, R.id.author_name)));
        String sent = screens.requestsWith("ctl=smallVideo");
        assertTrue(sent, sent.contains("act=author") && sent.contains("aid=9") && sent.contains("page=1"));
        assertEquals("1.2万", text(author, R.id.author_fans_num));
        assertEquals("3万", text(author, R.id.author_like_num));
        ViewPager pager = (ViewPager) author.findViewById(R.id.author_vp);
        assertEquals("作品(2)", pager.getAdapter().getPageTitle(0).toString());
        AuthorWorksFragment works = (AuthorWorksFragment) author.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> works.getViewModel().getListLiveData().getValue() != null
                && works.getViewModel().getListLiveData().getValue().getList() != null
                && works.getViewModel().getListLiveData().getValue().getList().isEmpty());

        author.findViewById(R.id.back_iv).performClick();
        assertTrue(author.isFinishing());
    }

    @Test
    public void authorPageFailureShowsTheErrorView() throws Exception {
        screens.answers.put("smallVideo", "{\"status\":\"500\",\"notice\":\"error\"}");
        AuthorActivity author = start(AuthorActivity.class, intent(AuthorActivity.class));
        View error = author.findViewById(R.id.authorErrorView);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, author.findViewById(R.id.authorLoadingView).getVisibility());
    }

    @Test
    public void authorsSmallVideosPlayTheGivenAuthorsListOrSayThereIsNone() {
        AuthorSmallVideoActivity none = start(AuthorSmallVideoActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.authorErrorView).getVisibility());
        assertTrue(none.getSupportFragmentManager().getFragments().isEmpty());
        none.findViewById(R.id.author_back).performClick();
        assertTrue(none.isFinishing());

        SmallVideoListEntity entity = (SmallVideoListEntity) com.albenex.util.JsonUtils.fromJson(
                "{\"status\":\"200\",\"info\":{\"aid\":\"9\",\"name\":\"作者甲\",\"total\":\"1\","
                        + "\"lists\":[{\"id\":\"1\",\"title\":\"视频一\"}]}}", SmallVideoListEntity.class);
        Intent intent = intent(AuthorSmallVideoActivity.class);
        intent.putExtra("author", entity.getInfo());
        AuthorSmallVideoActivity videos = start(AuthorSmallVideoActivity.class, intent);
        assertEquals(1, videos.getSupportFragmentManager().getFragments().size());
        assertEquals(videos.findViewById(R.id.fl_video),
                videos.getSupportFragmentManager().getFragments().get(0).getView().getParent());
    }

    @Test
    public void authorsSmallVideosListTheVideosTheAuthorCameWith() {
        SmallVideoListEntity entity = (SmallVideoListEntity) com.albenex.util.JsonUtils.fromJson(
                "{\"status\":\"200\",\"info\":{\"aid\":\"9\",\"name\":\"作者甲\",\"total\":\"2\",\"page\":2,"
                        + "\"lists\":[{\"id\":\"1\",\"title\":\"视频一\"},{\"id\":\"2\",\"title\":\"视频二\"}]}}",
                SmallVideoListEntity.class);
        Intent intent = intent(AuthorSmallVideoActivity.class);
        intent.putExtra("author", entity.getInfo());
        AuthorSmallVideoActivity videos = start(AuthorSmallVideoActivity.class, intent);
        SmallVideoAdapter adapter = (SmallVideoAdapter) ((RecyclerView) videos.findViewById(R.id.small_video_rv)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("1", adapter.getItems().get(0).getId());
        assertEquals("2", adapter.getItems().get(1).getId());
    }

    @Test
    public void appListShowsTheAppsAndGivesCoinsForAnInstalledOne() throws Exception {
        screens.answers.put("coin&act=all", "{\"status\":200,\"page\":1,\"statement\":\"下载应用领影币\",\"list\":["
                + "{\"id\":\"11\",\"name\":\"应用一\",\"pic\":\"\",\"url\":\"" + "http://127.0.0.1/app1.apk"
                + "\",\"package_name\":\"com.example.appone\",\"description\":\"好用\",\"coin\":\"10\",\"is_sdk\":1},"
                + "{\"id\":\"12\",\"name\":\"应用二\",\"pic\":\"\",\"url\":\"http://127.0.0.1/app2.apk\","
                + "\"package_name\":\"com.example.apptwo\",\"description\":\"也好用\",\"coin\":\"20\",\"is_sdk\":0}]}");
        screens.answers.put("coin&act=receive", "{\"status\":200,\"notice\":\"ok\"}");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.appone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        AppListActivity apps = start(AppListActivity.class);
        ListView list = (ListView) apps.findViewById(R.id.ys_app_list);
        waitUntil(() -> wrapped(list).getCount() == 2);
        assertEquals("下载应用领影币", text(apps, R.id.tv_content));
        AppListAdapter adapter = (AppListAdapter) wrapped(list);
        View first = adapter.getView(0, null, list);
        assertEquals("应用一", text(first, R.id.tv_app_name));

        first.findViewById(R.id.app_download).performClick();
        waitUntil(() -> ("成功领取10影币").equals(ShadowToast.getTextOfLatestToast()));
        String sent = screens.requestsWith("act=receive");
        assertTrue(sent, sent.contains("appid=11"));
        assertTrue(SharedPrefsUtil.getBoolean(apps, "11", false));
    }

    @Test
    public void appListFailureShowsTheErrorView() throws Exception {
        AppListActivity apps = start(AppListActivity.class);
        View error = apps.findViewById(R.id.ys_app_list_error_page);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }
}
