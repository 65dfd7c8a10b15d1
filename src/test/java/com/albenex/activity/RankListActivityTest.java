package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.albenex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The rank list: the server's ranking under its title, a row opening its details page, a media button offering
 * the server's rankings of that media and asking for the chosen one, and an empty ranking as a load error.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {
    private ScreenServer server;
    private ActivityController<RankListActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void rankingRowsOpenDetailsAndMediaButtonsAskForTheirRanking() throws Exception {
        server = new ScreenServer().answer("rank/list", "{'status':200,'info':{'title':'电影热播榜','total':2,'list':["
                + "{'id':101,'title':'长河落日','media':'dy','pic':''},{'id':102,'title':'山海之间','media':'dy','pic':''}],"
                + "'types':{'tv':{'list':[{'name':'热播剧','type':'hot'}]}}}}");
        controller = Robolectric.buildActivity(RankListActivity.class).setup();
        final RankListActivity activity = controller.get();
        waitUntil(() -> texts(activity).contains("山海之间"));
        assertTrue(texts(activity).contains("电影热播榜"));

        ListView list = (ListView) activity.findViewById(R.id.rank_more_lv);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first + 1, list.getAdapter().getItemId(first + 1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("TvId", 0));

        // the TV button offers the server's TV rankings; choosing one asks for it
        activity.findViewById(R.id.rank_more_botm_tv).performClick();
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView types = (ListView) popup.getContentView().findViewById(R.id.rank_more_popup_lv);
        assertEquals(1, types.getAdapter().getCount());
        server.answer("rank/list", "{'status':200,'info':{'title':'电视剧热播榜','total':1,'list':["
                + "{'id':201,'title':'大江东去','media':'tv','pic':''}]}}");
        types.performItemClick(null, 0, 0);
        // the answer is shown in this test, not left to reach the next one
        waitUntil(() -> texts(activity).contains("大江东去"));
        assertTrue(server.asked("media", "tv") && server.asked("type", "hot"));
    }

    @Test
    public void emptyRankingShowsTheRetryPage() throws Exception {
        server = new ScreenServer().answer("rank/list", "{'status':200,'info':{'title':'电影热播榜','total':0,'list':[]}}");
        controller = Robolectric.buildActivity(RankListActivity.class).setup();
        final RankListActivity activity = controller.get();
        waitUntil(() -> texts(activity).contains("轻触屏幕重试"));
    }
}
