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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.AdListEntity;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.dex_second.bean.template.ClassifyTemplateBean;
import com.albenex.bean.FilterItemEntity;
import com.albenex.dex_second.adapter.ChannelAdapter;
import com.albenex.dex_second.adapter.FilterInfoAdapter;
import com.albenex.dex_second.bean.details.CustomListInfo;
import com.albenex.dex_second.channel.ChannelFragment;
import com.google.gson.Gson;
import com.prinomex.yingshigame.AppRecomActivity;
import com.prinomex.yingshigame.TagActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The channel screens against a server on this machine: a channel's filtered list with its sort order and filter
 * page, the filter page choosing and handing back the conditions, a custom channel's pages, the topic list and the
 * channel page's links and cells, tapped where they show.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static FilterItemEntity film() {
        FilterItemEntity item = new FilterItemEntity();
        item.setChannel("dy");
        item.setName("电影");
        item.setCategoryPy("dz");
        item.setCategoryName("动作");
        return item;
    }

    private static final String TABS = "{\"status\":\"200\",\"info\":{\"channel\":\"dy\",\"is_filter\":\"0\","
            + "\"category\":[{\"py\":\"dz\",\"name\":\"动作\"},{\"py\":\"xj\",\"name\":\"喜剧\"}],"
            + "\"district\":[{\"py\":\"dl\",\"name\":\"大陆\"}],\"year\":[{\"py\":\"2020\",\"name\":\"2020\"}]}}";

    @Test
    public void channelFilterLoadsTheTabsShowsTheListAndOpensTheFilterPage() throws Exception {
        screens.answers.put("channel", TABS);
        Intent intent = intent(ChannelFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("channleData", film());
        intent.putExtras(bundle);
        ChannelFilterActivity screen = start(ChannelFilterActivity.class, intent);
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.channel_filter_container) != null);
        assertTrue(screens.requestsWith("ctl=channel").contains("dy"));
        assertEquals("电影", text(screen, R.id.comm_title_txt));
        // is_filter "0": filtering is allowed, so the filter button shows; the list gets the chosen category
        TextView filter = (TextView) screen.findViewById(R.id.channel_filter_filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.channel_filter_container);
        FilterItemEntity handed = list.getArguments().getParcelable(ChannelFilterActivity.KEY_FILTER_ITEM_ENTITY);
        assertEquals("dz", handed.getCategoryPy());

        // a newer-first order is kept on the filter
        screen.findViewById(R.id.channel_filter_time).performClick();
        filter.performClick();
        Intent info = next(screen);
        assertEquals(ChannelFilterInfoActivity.class.getName(), info.getComponent().getClassName());
        FilterItemEntity sent = info.getExtras().getParcelable("key_filter_item_entity");
        assertEquals("dy", sent.getChannel());
        assertEquals("time", sent.getOriderBy());

        screen.findViewById(R.id.comm_title_right).performClick();
        assertEquals(SearchFragmentActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void channelFilterFailureShowsTheErrorPage() throws Exception {
        ChannelFilterActivity screen = start(ChannelFilterActivity.class);
        View error = screen.findViewById(R.id.channel_filter_errorpage);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void filterPageShowsAGroupPerConditionAndHandsTheChoiceBack() throws Exception {
        screens.answers.put("channel", TABS);
        Intent intent = intent(ChannelFilterInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_item_entity", film());
        intent.putExtras(bundle);
        ChannelFilterInfoActivity screen = start(ChannelFilterInfoActivity.class, intent);
        RecyclerView groups = (RecyclerView) screen.findViewById(R.id.channel_filter_info_recycleview);
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);

        // the type group: its header then the categories; choosing "喜剧" and OK opens the list with it
        FilterInfoAdapter adapter = (FilterInfoAdapter) groups.getAdapter();
        FrameLayout parent = new FrameLayout(screen);
        RecyclerView.ViewHolder group = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(group, 0);
        RecyclerView tabs = ((FilterInfoAdapter.FilterInfoViewHolder) group).recyclerView;
        RecyclerView.Adapter tabAdapter = tabs.getAdapter();
        assertEquals(3, tabAdapter.getItemCount());
        RecyclerView.ViewHolder comedy = tabAdapter.onCreateViewHolder(tabs, tabAdapter.getItemViewType(2));
        tabAdapter.onBindViewHolder(comedy, 2);
        comedy.itemView.performClick();

        screen.findViewById(R.id.channel_filter_info_ok).performClick();
        Intent list = next(screen);
        assertEquals(ChannelFilterActivity.class.getName(), list.getComponent().getClassName());
        FilterItemEntity chosen = list.getExtras().getParcelable("channleData");
        assertEquals("xj", chosen.getCategoryPy());
        assertEquals("喜剧", chosen.getCategoryName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void filterPageOpenedWithoutAFilterItemStillHandsTheChoiceBack() throws Exception {
        screens.answers.put("channel", TABS);
        Intent intent = intent(ChannelFilterInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_item_entity", null);
        intent.putExtras(bundle);
        ChannelFilterInfoActivity screen = start(ChannelFilterInfoActivity.class, intent);
        RecyclerView groups = (RecyclerView) screen.findViewById(R.id.channel_filter_info_recycleview);
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);

        FilterInfoAdapter adapter = (FilterInfoAdapter) groups.getAdapter();
        RecyclerView.ViewHolder group = adapter.onCreateViewHolder(new FrameLayout(screen), adapter.getItemViewType(0));
        adapter.onBindViewHolder(group, 0);
        RecyclerView tabs = ((FilterInfoAdapter.FilterInfoViewHolder) group).recyclerView;
        RecyclerView.Adapter tabAdapter = tabs.getAdapter();
        RecyclerView.ViewHolder comedy = tabAdapter.onCreateViewHolder(tabs, tabAdapter.getItemViewType(2));
        tabAdapter.onBindViewHolder(comedy, 2);
        comedy.itemView.performClick();

        screen.findViewById(R.id.channel_filter_info_ok).performClick();
        FilterItemEntity chosen = next(screen).getExtras().getParcelable("channleData");
        assertEquals("xj", chosen.getCategoryPy());
    }

    @Test
    public void customChannelShowsAPagePerCategoryWithTabs() throws Exception {
        screens.answers.put("customList&act=getCategory", "{\"status\":\"200\",\"info\":{\"list\":["
                + "{\"id\":\"71\",\"name\":\"推荐\",\"type\":\"1\"},{\"id\":\"72\",\"name\":\"最新\",\"type\":\"1\"}]}}");
        screens.answers.put("customList&act=getArticle", "{\"status\":\"200\",\"info\":{\"recommend\":[{\"name\":\"热播\","
                + "\"py\":\"rb\",\"floor\":\"f1\",\"list\":[{\"id\":\"11\",\"pic_type\":\"1\",\"title\":\"A\","
                + "\"media\":\"tv\",\"is_detail\":\"1\",\"catch_type\":\"1\"}]}]}}");
        Intent intent = intent(CustomChannelActivity.class);
        intent.putExtra(CustomChannelActivity.EXTRA_WEB_TITLE, "专题频道");
        intent.putExtra(CustomChannelActivity.EXTRA_WEB_ID, "7");
        CustomChannelActivity screen = start(CustomChannelActivity.class, intent);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.channel_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        String sent = screens.requestsWith("ctl=customList");
        assertTrue(sent, sent.contains("act=getCategory") && sent.contains("id=7"));
        assertEquals("专题频道", text(screen, R.id.comm_title_txt));
        assertEquals(2, pager.getAdapter().getCount());
        // two pages: the tabs are shown above them
        RelativeLayout tabsHolder = (RelativeLayout) screen.findViewById(R.id.channel_comm_rlyt);
        assertEquals(1, tabsHolder.getChildCount());
        // the tabs are one line: the first page gets the rest of the screen and shows its rows under the list's header
        waitUntil(() -> {
            ListView rows = (ListView) pager.findViewById(R.id.channel_entity_listview);
            return rows != null && rows.getChildCount() > 1;
        });
    }

    @Test
    public void customChannelWithNoCategoriesShowsTheErrorPage() throws Exception {
        screens.answers.put("customList", "{\"status\":\"200\",\"info\":{\"list\":[]}}");
        Intent intent = intent(CustomChannelActivity.class);
        intent.putExtra(CustomChannelActivity.EXTRA_WEB_ID, "7");
        CustomChannelActivity screen = start(CustomChannelActivity.class, intent);
        View error = screen.findViewById(R.id.channel_errorpage);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void topicListShowsTheTopicsWithTheirCountsAndATappedOneOpens() throws Exception {
        screens.answers.put("customList", "{\"status\":\"200\",\"info\":{\"totalpage\":\"1\",\"list\":["
                + "{\"id\":\"5\",\"name\":\"动作片合集\",\"description\":\"好看\",\"num\":\"12\",\"pic\":\"\",\"link\":\"\"},"
                + "{\"id\":\"6\",\"name\":\"喜剧片合集\",\"description\":\"好笑\",\"num\":\"\",\"pic\":\"\",\"link\":\"\"}]}}");
        CustomListActivity screen = start(CustomListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.custom_list_listview);
        waitUntil(() -> wrapped(list).getCount() == 2);
        String sent = screens.requestsWith("ctl=customList");
        assertTrue(sent, sent.contains("act=getList") && sent.contains("page=1"));
        assertEquals("专题", text(screen, R.id.comm_title_txt));
        ClassifyTemplateBean first = (ClassifyTemplateBean) wrapped(list).getItem(0);
        assertEquals("动作片合集", first.rowFor1ColumnCell.title);
        assertEquals("共12部", first.rowFor1ColumnCell.num);
        assertEquals("", ((ClassifyTemplateBean) wrapped(list).getItem(1)).rowFor1ColumnCell.num);
        assertNotNull(wrapped(list).getView(0, null, list));

        // a topic's row opens the topic
        tap(screen, "动作片合集");
        Intent topic = next(screen);
        assertEquals(CustomChannelActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("5", ((CustomListInfo.InfoEntity.ListEntity) topic.getParcelableExtra("customListIntent")).id);
    }

    private static final String GAMES = "{\"name\":\"游戏\",\"channel\":\"game\",\"more\":{\"name\":\"全部游戏\"},"
            + "\"list\":[{\"name\":\"动作游戏\",\"is_h5\":\"0\",\"post\":{\"category\":\"动作\"}}]}";

    /** the channel page (ChannelFragment) with the channels the server gives */
    private FragmentActivity channelPage(String... channels) {
        screens.answers.put("channel", "{\"status\":200,\"info\":{\"list\":[" + String.join(",", channels) + "]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelFragment()).commitNow();
        return activity;
    }

    @Test
    public void theChannelPageShowsTheErrorPageWhenTheServerAnswersAFailure() throws Exception {
        screens.answers.put("channel", "{\"status\":500}");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelFragment()).commitNow();
        View loading = page.findViewById(com.dalvario.R.id.wait_load_dlg);
        View error = page.findViewById(R.id.channel_error_page);
        waitUntil(() -> loading.getVisibility() == View.GONE && error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aGameChannelsLinkOpensTheAppRecommendationsAndItsCellTheGamesOfItsTag() throws Exception {
        FragmentActivity page = channelPage(GAMES);
        tap(page, "全部游戏");
        assertEquals(AppRecomActivity.class.getName(), next(page).getComponent().getClassName());
        tap(page, "动作游戏");
        Intent tag = next(page);
        assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("动作", tag.getStringExtra("tag"));
    }

    @Test
    public void theLiveChannelsLinkOpensTheLiveChannels() throws Exception {
        FragmentActivity page = channelPage("{\"name\":\"直播\",\"channel\":\"live\",\"more\":{\"name\":\"全部直播\"}}");
        tap(page, "全部直播");
        assertEquals(LiveFragmentActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void eachThreeColumnRowShowsItsCellsInItsChannelsColour() throws Exception {
        FragmentActivity page = channelPage("{\"name\":\"电影\",\"channel\":\"dy\",\"list\":[{\"name\":\"动作片\"}]}", GAMES);
        View screen = page.getWindow().getDecorView();
        waitUntil(() -> shown(screen, "动作游戏") != null);
        // the first channel's colour, then the second's
        assertEquals(page.getResources().getColor(R.color.classify_item_bg1), colour(shown(screen, "动作片")));
        assertEquals(page.getResources().getColor(R.color.classify_item_bg2), colour(shown(screen, "动作游戏")));
    }

    @Test
    public void aChannelPagesAdCellAsksForTheChannelPagesAd() throws Exception {
        AdListEntity.getInstance().setInstance(new Gson().fromJson("{\"status\":200,\"info\":{"
                + "\"channel\":{\"floors\":[{\"floor\":\"f1\",\"adList\":[{\"name\":\"own\",\"type\":\"custom\",\"sort\":\"31\"}]}]},"
                + "\"recommend\":{\"floors\":[{\"floor\":\"f1\",\"adList\":[{\"name\":\"own\",\"type\":\"custom\",\"sort\":\"32\"}]}]}}}",
                AdListEntity.class));
        try {
            ClassifyTemplateBean cell = new ClassifyTemplateBean();
            cell.viewType = 2;
            cell.adCell = new ClassifyTemplateBean.AdCell();
            cell.adCell.mAdPage = "channel";
            cell.adCell.mAdFloor = "f1";
            FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new ChannelAdapter(page, new ArrayList<>(Collections.singletonList(cell))).getView(0, null, new FrameLayout(page));
            waitUntil(() -> !screens.requestsWith("getSingleAd").isEmpty());
            String sent = screens.requestsWith("getSingleAd");
            assertTrue(sent, sent.contains("sort=31") && !sent.contains("sort=32"));
        } finally {
            AdListEntity.getInstance().setInstance(null);
        }
    }

    /** the colour of the cell that shows the title */
    private static int colour(View title) {
        return ((ColorDrawable) ((View) title.getParent()).getBackground().getCurrent()).getColor();
    }

    /** a laid-out text view under the root that shows the text */
    private static TextView shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getWidth() > 0) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** a finger's tap on the screen where the text shows, once it shows */
    private static void tap(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> shown(root, text) != null);
        View view = shown(root, text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
