package com.albenex.activity;

import static com.albenex.activity.ScreenServer.findText;
import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.albenex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The main screen and its tabs against the app's server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ScreenServer server;
    private MainActivity activity;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ScreenServer()
                .answer("home/getCategory", "{'status':'200','info':{'category':["
                        + "{'name':'精选','cate':'jx','type':'jx'},{'name':'电影','cate':'dy','type':'dy'},"
                        + "{'name':'活动','type':'h5','link':'http://pages.example/act.html'},"
                        + "{'name':'专题','type':'zt','ztId':'9'}]}}")
                .answer("home", "{'status':'200','info':{'recommend':[{'name':'热播电影','floor':'1','py':'dy',"
                        + "'hot_cate':[{'name':'更多电影','type':'tab','value':'dy'}],'list':["
                        + "{'id':'101','title':'长河落日','media':'dy','pic_type':'2'},"
                        + "{'id':'102','title':'山海之间','media':'dy','pic_type':'2'}],"
                        + "'change_cate':[{'name':'看全片','type':'detail_dy','value':'101'}]},"
                        + "{'name':'热门短片','floor':'2','py':'sv','hot_cate':[{'name':'搞笑短片','type':'shortvideo'}],'list':["
                        + "{'id':'103','title':'小狗学游泳','media':'dy','pic_type':'2'},"
                        + "{'id':'104','title':'小鸟学唱歌','media':'dy','pic_type':'2'}],"
                        + "'change_cate':[{'name':'看短片','type':'shortvideo'}]}]}}")
                .answer("home/getCategory/zixun", "{'status':'200','info':{'category':[{'name':'要闻','third_id':'105'},"
                        + "{'name':'体育','third_id':'106'}]}}")
                .answer("shortVideo/tab", "{'status':'200','info':[{'name':'搞笑','type':'gx'},{'name':'萌宠','type':'mc'}]}")
                .answer("shortVideo", "{'status':'200','info':{'lists':[{'id':'7','title':'小猫学走路','name':'阿猫',"
                        + "'tab':'gx','cloud_video_path':'http://127.0.0.1:1/v.mp4'}]}}")
                .answer("channel/getFreeCategory", "{'status':200,'info':[{'order_num':'1','is_show':'1','name':'免费电影',"
                        + "'action':{'category':'dy'}},{'order_num':'2','is_show':'0','name':'不显示'}]}")
                .answer("channel/getFilterData", "{'status':200,'info':{'total':'1','list':[{'id':31,'title':'免费大片',"
                        + "'media':'dy','pic':''}]}}");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // not destroyed: MainActivity ends the process when it is destroyed
        controller.pause().stop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
        // the process ends with the main screen: the next test's process has no main screen running
        MyApplicationLike.setMainActive(false);
        server.stop();
    }

    private List<String> openTab(int id, final String shown) throws Exception {
        activity.findViewById(id).performClick();
        waitUntil(() -> texts(activity).contains(shown));
        return texts(activity);
    }

    @Test
    public void homeTabShowsTheServersCategoriesAndTheFloorsWhoseLinksLeadOn() throws Exception {
        waitUntil(() -> texts(activity).contains("长河落日"));
        List<String> texts = texts(activity);
        assertTrue(texts.containsAll(java.util.Arrays.asList("精选", "电影", "热播电影", "长河落日", "山海之间")));
        // the selected tab reads "refresh"
        assertEquals("刷新", ((android.widget.TextView) activity.findViewById(R.id.main_recom)).getText().toString());
        assertTrue(server.asked("cate", "jx"));

        // the floor's "more" leads where it names: here a film's details
        android.view.View more = findText(activity.getWindow().getDecorView(), "看全片");
        ((android.view.View) more.getParent()).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("TvId", 0));
        assertEquals("dy", next.getStringExtra("TvType"));

        // the floor's hot category of type "tab" turns the home page to that channel
        android.view.View hot = findText(activity.getWindow().getDecorView(), "更多电影");
        while (!hot.hasOnClickListeners()) hot = (android.view.View) hot.getParent();
        hot.performClick();
        waitUntil(() -> server.asked("cate", "dy"));
        assertEquals(1, findView(activity.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).getCurrentItem());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp")
    public void aShortVideoHotCategoryOrMoreWithoutAShortValueOpensTheFilterPage() throws Exception {
        waitUntil(() -> texts(activity).contains("看短片"));
        for (String shown : new String[] {"搞笑短片", "看短片"}) {
            android.view.View tapped = findText(activity.getWindow().getDecorView(), shown);
            while (!tapped.hasOnClickListeners()) tapped = (android.view.View) tapped.getParent();
            tapped.performClick();
            android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(com.albenex.dex_second.activity.ChannelFilterActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void webCategoryShowsItsPageAndATopicAsksForItsArticles() throws Exception {
        waitUntil(() -> texts(activity).contains("活动"));
        android.support.v4.view.ViewPager pager = findPager(activity.getWindow().getDecorView());
        pager.setCurrentItem(2, false);
        waitUntil(() -> {
            android.webkit.WebView web = findWeb(pager);
            return web != null && "http://pages.example/act.html".equals(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        });
        pager.setCurrentItem(3, false);
        waitUntil(() -> server.asked("act", "getIndexArticle"));
        synchronized (server.requests) {
            for (java.util.Map<String, String> r : server.requests) {
                if ("getIndexArticle".equals(r.get("act"))) assertEquals("9", r.get("id"));
            }
        }
    }

    private static <T> T findView(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static android.support.v4.view.ViewPager findPager(android.view.View view) {
        return findView(view, android.support.v4.view.ViewPager.class);
    }

    private static android.webkit.WebView findWeb(android.view.View view) {
        return findView(view, android.webkit.WebView.class);
    }

    @Test
    public void lastWatchedVideoShowsInABarThatOpensItsDetails() throws Exception {
        com.albenex.dex_second.bean.secondex.PlayRecordInfo record = new com.albenex.dex_second.bean.secondex.PlayRecordInfo();
        record.setVid(101);
        record.setvMedia("tv");
        record.setvTitle("长河落日");
        record.setPicUrl("");
        record.setLatest("3");
        record.setItime(120);
        record.setPlayTime(System.currentTimeMillis());
        new com.albenex.db.dao.PlayRecordDao(activity).saveRecord(record);
        // the main screen reads the record as it opens
        controller.pause().stop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();

        android.widget.TextView bar = (android.widget.TextView) activity.findViewById(R.id.rec_latest_look_title);
        assertTrue(bar.getText().toString(), bar.isShown() && bar.getText().toString().contains("长河落日 第3集"));
        activity.findViewById(R.id.ys_latest_play_record_layout).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("TvId", 0));
        assertEquals("tv", next.getStringExtra("TvType"));
    }

    @Test
    public void newsTabShowsTheNewsCategories() throws Exception {
        List<String> texts = openTab(R.id.main_news, "要闻");
        assertTrue(texts.contains("体育"));
        // no content feed answers on this host: the news list shows its retry page
        waitUntil(() -> texts(activity).contains("轻触屏幕重试"));
        assertEquals("刷新", ((android.widget.TextView) activity.findViewById(R.id.main_news)).getText().toString());
        assertEquals("首页", ((android.widget.TextView) activity.findViewById(R.id.main_recom)).getText().toString());
    }

    @Test
    public void smallVideoTabListsTheTabsVideos() throws Exception {
        List<String> texts = openTab(R.id.main_rank, "小猫学走路");
        assertTrue(texts.containsAll(java.util.Arrays.asList("搞笑", "萌宠")));
        assertTrue(server.asked("act", "list"));
    }

    @Test
    public void freeTabListsFreeTitlesUnderTheShownCategories() throws Exception {
        List<String> texts = openTab(R.id.main_free, "免费大片");
        assertTrue(texts.contains("免费电影"));
        assertTrue(!texts.contains("不显示"));
        assertTrue(server.asked("state", "mianfei"));
    }

    @Test
    public void ownTabShowsSignInAndTheOwnRows() throws Exception {
        List<String> texts = openTab(R.id.main_own, "播放记录");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("登录 注册", "VIP订单", "离线缓存", "我的收藏", "本地视频")));
        // the rows open their screens
        int[] rows = {R.id.own_rl_load, R.id.own_rl_local, R.id.own_rl_collect, R.id.own_rl_record};
        Class<?>[] screens = {VideoLoadFragmentActivity.class, LocalVideoActivity.class,
                com.albenex.dex_second.activity.CollectionActivity.class, com.albenex.dex_second.activity.PlayRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void ownTabsQuickChargeWhenSignedInOpensThePayPage() throws Exception {
        android.content.ContentValues user = new android.content.ContentValues();
        user.put("passid", "77");
        user.put("username", "reader");
        user.put("cookie", "I=i=77&u=reader");
        user.put("ucdate", "" + System.currentTimeMillis());
        com.albenex.db.dao.UserInfoDao.getInstance(activity).replace(user);
        openTab(R.id.main_own, "播放记录");
        activity.findViewById(R.id.own_header_quick_charge).performClick();
        android.content.Intent pay = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CiWebShowActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(com.albenex.config.AppConfig.PAY_COIN_URL + "&device=android&version="
                + com.albenex.util.AppUtils.getVersionName(activity), pay.getStringExtra("web_url"));
    }
}
