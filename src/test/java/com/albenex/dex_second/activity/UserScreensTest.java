package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.intent;
import static com.albenex.dex_second.activity.ScreenTests.next;
import static com.albenex.dex_second.activity.ScreenTests.signIn;
import static com.albenex.dex_second.activity.ScreenTests.start;
import static com.albenex.dex_second.activity.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.CiWebShowActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.adapter.FeedbackAdapter;
import com.albenex.dex_second.bean.secondex.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/**
 * The user's screens against a server on this machine: the user's details with the nickname read from the
 * server, the nickname page, feedback (the list and a new message) and my feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private static UserInfo user() {
        return UserInfoDao.getInstance(RuntimeEnvironment.getApplication()).queryUserInfo();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static FeedbackAdapter feedbacks(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (FeedbackAdapter) adapter;
    }

    @Test
    public void nicknamePageSendsTheNameAndKeepsWhatTheServerAccepted() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("nickname", "{\"status\":\"200\",\"notice\":\"设置成功\",\"info\":{\"nickname\":\"远方\"}}");
        NickActivity nick = start(NickActivity.class);
        EditText edit = (EditText) nick.findViewById(R.id.user_info_nicks_et);
        View clear = nick.findViewById(R.id.user_info_nicks_clear);

        // an empty name is not sent
        nick.findViewById(R.id.user_info_nicks_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", screens.requestsWith("ctl=nickname"));

        edit.setText("远方");
        assertEquals(View.VISIBLE, clear.getVisibility());
        nick.findViewById(R.id.user_info_nicks_save).performClick();
        waitUntil(nick::isFinishing);
        String sent = screens.requestsWith("ctl=nickname");
        assertTrue(sent, sent.contains("act=set"));
        assertTrue(sent, URLDecoder.decode(sent, "UTF-8").contains("nickname=远方"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("远方", user().getNike());
    }

    @Test
    public void nicknameRefusedByTheServerStaysOpen() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("nickname", "{\"status\":\"500\",\"notice\":\"昵称已被使用\",\"info\":{\"nickname\":\"\"}}");
        NickActivity nick = start(NickActivity.class);
        ((EditText) nick.findViewById(R.id.user_info_nicks_et)).setText("远方");
        nick.findViewById(R.id.user_info_nicks_save).performClick();
        waitUntil(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!nick.isFinishing());
        assertEquals("reader", user().getNike());

        ((EditText) nick.findViewById(R.id.user_info_nicks_et)).setText("x");
        nick.findViewById(R.id.user_info_nicks_clear).performClick();
        assertEquals("", text(nick, R.id.user_info_nicks_et));
        assertEquals(View.GONE, nick.findViewById(R.id.user_info_nicks_clear).getVisibility());
    }

    @Test
    public void userDetailsShowTheStoredUserAndTheNicknameFromTheServer() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        ContentValues values = new ContentValues();
        values.put("utel", "13812345678");
        values.put("usex", "2");
        values.put("birthday", "1990-01-02");
        UserInfoDao.getInstance(RuntimeEnvironment.getApplication()).updateByPassId(values, "77");
        screens.answers.put("nickname", "{\"status\":\"200\",\"notice\":\"\",\"info\":{\"nickname\":\"远方\"}}");
        Intent intent = intent(UserInfoActivity.class);
        intent.putExtra("coin", "12");
        UserInfoActivity info = start(UserInfoActivity.class, intent);

        waitUntil(() -> "远方".equals(text(info, R.id.user_info_nick_content)));
        assertTrue(screens.requestsWith("ctl=nickname").contains("act=get"));
        assertEquals("远方", user().getNike());
        assertEquals("reader", text(info, R.id.user_info_username_content));
        assertEquals("138****5678", text(info, R.id.user_info_phone_bind));
        assertEquals("女", text(info, R.id.user_info_sex_name));
        assertEquals("1990-01-02", text(info, R.id.user_info_birthday_name));
        assertEquals("12", text(info, R.id.user_info_coin_content));

        // the nickname row opens the nickname page, the coins row the coin log
        info.findViewById(R.id.user_info_nick).performClick();
        assertEquals(NickActivity.class.getName(), next(info).getComponent().getClassName());
        ScreenTests.forgetLastTaps();
        info.findViewById(R.id.user_info_coin).performClick();
        Intent coins = next(info);
        assertEquals(CiWebShowActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(AppConfig.COIN_LOG_URL, coins.getStringExtra("web_url"));

        // the sex chosen comes back as a result: shown and stored
        Intent chosen = new Intent();
        chosen.putExtra("sex", "1");
        invokeResult(info, UserInfoActivity.REQUEST_SEX, UserInfoActivity.REQUEST_SEX, chosen);
        assertEquals("男", text(info, R.id.user_info_sex_name));
        assertEquals("1", user().getSex());
    }

    private static void invokeResult(Activity activity, int request, int result, Intent data) throws Exception {
        java.lang.reflect.Method m = UserInfoActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                Intent.class);
        m.setAccessible(true);
        m.invoke(activity, request, result, data);
    }

    @Test
    public void feedbackListsTheMessagesAndSendsANewOne() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("feedback", "{\"ret\":200,\"nextindex\":0,\"list\":["
                + "{\"username\":\"u1\",\"area\":\"北京\",\"feedback\":\"第一条\",\"feedback_time\":\"2020-01-01 10:00:00\"},"
                + "{\"username\":\"u2\",\"area\":\"上海\",\"feedback\":\"第二条\",\"feedback_time\":\"2020-01-02 10:00:00\","
                + "\"reply\":\"已处理\"}]}");
        Intent intent = intent(SuggestFragmentActivity.class);
        intent.putExtra("qq", "800123");
        SuggestFragmentActivity suggest = start(SuggestFragmentActivity.class, intent);
        ListView list = (ListView) suggest.findViewById(R.id.lv_feedback);
        waitUntil(() -> feedbacks(list).getCount() == 2);
        assertTrue(screens.requestsWith("ctl=feedback").contains("act=list"));
        assertEquals("第一条", feedbacks(list).getFeedbackAt(0).getFeedback());
        assertEquals("800123", text(suggest, R.id.fb_header_us_right_content));
        // a message without a reply, in a row that showed one, shows no reply
        View row = feedbacks(list).getView(1, null, list);
        feedbacks(list).getView(0, row, list);
        View reply = row.findViewById(R.id.tv_reply_content);
        while (reply != row && reply.getVisibility() == View.VISIBLE) {
            reply = (View) reply.getParent();
        }
        assertTrue("the old reply shows", reply != row);

        EditText content = (EditText) suggest.findViewById(R.id.et_feedback_content);
        content.setText("卡");
        suggest.findViewById(R.id.tv_commit_suggestion).performClick();
        assertEquals("请输入最少3个字的留言内容！", ShadowToast.getTextOfLatestToast());

        screens.answers.put("feedback", "{\"ret\":200,\"area\":\"杭州\",\"username\":\"reader\"}");
        content.setText("播放总是卡顿");
        suggest.findViewById(R.id.tv_commit_suggestion).performClick();
        waitUntil(() -> feedbacks(list).getCount() == 3);
        assertTrue(screens.requestsWith("ctl=feedback").contains("act=add"));
        assertEquals("播放总是卡顿", feedbacks(list).getFeedbackAt(0).getFeedback());
        assertEquals("杭州", feedbacks(list).getFeedbackAt(0).getArea());
        assertEquals("", content.getText().toString());

        // "my messages" at the top
        suggest.findViewById(R.id.comm_title_choose).performClick();
        assertEquals(MySuggestFragmentActivity.class.getName(), next(suggest).getComponent().getClassName());
    }

    @Test
    public void aNewMessageShowsWhenTheListCameWithoutMessages() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("feedback", "{\"ret\":200,\"nextindex\":0}");
        SuggestFragmentActivity suggest = start(SuggestFragmentActivity.class);
        waitUntil(() -> suggest.findViewById(R.id.rl_loading_nodata).getVisibility() == View.GONE);
        screens.answers.put("feedback", "{\"ret\":200,\"area\":\"杭州\",\"username\":\"reader\"}");
        ((EditText) suggest.findViewById(R.id.et_feedback_content)).setText("播放总是卡顿");
        suggest.findViewById(R.id.tv_commit_suggestion).performClick();
        ListView list = (ListView) suggest.findViewById(R.id.lv_feedback);
        waitUntil(() -> feedbacks(list).getCount() == 1);
        assertEquals("播放总是卡顿", feedbacks(list).getFeedbackAt(0).getFeedback());
    }

    @Test
    public void feedbackWithoutAUserAsksForLoginBeforeSending() throws Exception {
        screens.answers.put("feedback", "{\"ret\":200,\"nextindex\":0,\"list\":[]}");
        SuggestFragmentActivity suggest = start(SuggestFragmentActivity.class);
        ((EditText) suggest.findViewById(R.id.et_feedback_content)).setText("播放总是卡顿");
        suggest.findViewById(R.id.tv_commit_suggestion).performClick();
        Intent login = next(suggest);
        assertNotNull(login);
        assertEquals("", screens.requestsWith("act=add"));
    }

    @Test
    public void myFeedbackListsMyMessages() throws Exception {
        signIn("77", "reader", "I=i=77&u=reader");
        screens.answers.put("feedback", "{\"ret\":200,\"nextindex\":0,\"list\":["
                + "{\"username\":\"reader\",\"area\":\"杭州\",\"feedback\":\"我的留言\",\"feedback_time\":\"2020-01-01\"}]}");
        MySuggestFragmentActivity mine = start(MySuggestFragmentActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.my_suggest_lv);
        waitUntil(() -> feedbacks(list).getCount() == 1);
        String sent = screens.requestsWith("ctl=feedback");
        assertTrue(sent, sent.contains("type=my") && sent.contains("act=list"));
        assertEquals("我的留言", feedbacks(list).getFeedbackAt(0).getFeedback());
    }

    @Test
    public void myFeedbackWithNoMessagesShowsTheErrorView() throws Exception {
        screens.answers.put("feedback", "{\"ret\":200,\"nextindex\":0,\"list\":[]}");
        MySuggestFragmentActivity mine = start(MySuggestFragmentActivity.class);
        waitUntil(() -> mine.findViewById(R.id.my_suggest_loading_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_suggest_err_view).getVisibility());
    }
}
