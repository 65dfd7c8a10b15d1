package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.next;
import static com.albenex.dex_second.activity.ScreenTests.start;
import static com.albenex.dex_second.activity.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.ShowRoomHelper;
import com.download.DownloadController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The girls' live screens against a server on this machine: the channel's rooms two a row, a room asked of the room
 * player, and the followed anchors that the room player answers by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class GirlsScreensTest {
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private static String room(String rid, String name) {
        return "{\"rid\":\"" + rid + "\",\"nickname\":\"" + name + "\",\"pic\":\"\",\"online\":\"99\"}";
    }

    /** the room asked of the room player last */
    private static String openedRoom() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (ShowRoomHelper.ACTION_OPEN_ROOM.equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("rid");
            }
        }
        return null;
    }

    @Test
    public void channelListsTheRoomsTwoARowAndOpensARoomAndTheFollowedList() throws Exception {
        screens.answers.put("girlsLive", "{\"all_page\":1,\"data\":[" + room("11", "小雨") + "," + room("12", "小雪") + ","
                + room("13", "小云") + "]}");
        GirlsChannleActivity channel = start(GirlsChannleActivity.class);
        ListView list = (ListView) channel.findViewById(R.id.girls_lv);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        String asked = screens.requestsWith("ctl=girlsLive");
        assertTrue(asked, asked.contains("type=girls") && asked.contains("page=1"));

        ListAdapter rows = list.getAdapter();
        assertEquals(2 + list.getHeaderViewsCount() + list.getFooterViewsCount(), rows.getCount());
        View first = rows.getView(list.getHeaderViewsCount(), null, list);
        View left = first.findViewById(R.id.girls_live_left);
        assertEquals("小雨", ((TextView) left.findViewById(R.id.girls_live_name)).getText().toString());
        assertEquals("小雪", ((TextView) first.findViewById(R.id.girls_live_right).findViewById(R.id.girls_live_name))
                .getText().toString());
        // the last row has one room: its second cell is not shown
        View last = rows.getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals(View.INVISIBLE, last.findViewById(R.id.girls_live_right).getVisibility());

        left.performClick();
        assertEquals("11", openedRoom());

        ScreenTests.forgetLastTaps();
        ((com.albenex.dex_second.widget.CommTitle) channel.findViewById(R.id.girls_channle_commtitle)).getRightBtn()
                .performClick();
        assertEquals(GirlsFolleredActivity.class.getName(), next(channel).getComponent().getClassName());
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainAtTheNextScroll() throws Exception {
        screens.answers.put("girlsLive", "{\"all_page\":3,\"data\":[" + room("11", "小雨") + "," + room("12", "小雪") + "]}");
        GirlsChannleActivity channel = start(GirlsChannleActivity.class);
        com.albenex.wxapi.XListView list = (com.albenex.wxapi.XListView) channel.findViewById(R.id.girls_lv);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // the server fails page 2, then answers again
        screens.answers.remove("girlsLive");
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> screens.requestsWith("page=2").length() > 0 && !channel.loadingMore);
        screens.answers.put("girlsLive", "{\"all_page\":3,\"data\":[" + room("13", "小云") + "]}");
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> screens.requestsWith("ctl=girlsLive").split("\n").length == 3);
        String[] asked = screens.requestsWith("ctl=girlsLive").split("\n");
        assertTrue(asked[2], asked[2].contains("page=2"));
    }

    @Test
    public void followedListAsksTheRoomPlayerAndShowsItsAnswer() throws Exception {
        GirlsFolleredActivity followed = start(GirlsFolleredActivity.class);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.conea2345.roomplayer.foller", sent.get(sent.size() - 1).getAction());
        assertEquals(View.VISIBLE, followed.findViewById(R.id.wait_load_dlg).getVisibility());

        Intent answer = new Intent("com.albenex.f");
        answer.putExtra("result", "{\"data\":[{\"rid\":\"21\",\"nickname\":\"阿月\",\"pic\":\"\",\"live\":\"1\"}]}");
        followed.sendBroadcast(answer);
        ListView list = (ListView) followed.findViewById(R.id.content_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, followed.findViewById(R.id.wait_load_dlg).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阿月", ((TextView) row.findViewById(R.id.girls_follow_name)).getText().toString());
        assertEquals("直播中", ((TextView) row.findViewById(R.id.girls_follow_state)).getText().toString());

        list.performItemClick(row, 0, 0);
        assertEquals("21", openedRoom());

        followed.sendBroadcast(new Intent("com.albenex.e"));
        waitUntil(() -> "请求数据异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openingTheChannelLeavesARunningDownloadGoing() throws Exception {
        screens.answers.put("girlsLive", "{\"all_page\":1,\"data\":[" + room("11", "小雨") + "]}");
        ScreenTests.clearStatic(DownloadController.class, "instance");
        DownloadController download = DownloadController.getInstance(RuntimeEnvironment.getApplication());
        download.onDownloadStart();
        // the system keeps the last network change as a sticky broadcast, handed to each new receiver
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GirlsChannleActivity channel = start(GirlsChannleActivity.class);
        ListView list = (ListView) channel.findViewById(R.id.girls_lv);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertTrue(download.isDownloading());
        ScreenTests.clearStatic(DownloadController.class, "instance");
    }
}
