package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.intent;
import static com.albenex.dex_second.activity.ScreenTests.next;
import static com.albenex.dex_second.activity.ScreenTests.start;
import static com.albenex.dex_second.activity.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.common.NPlayBillBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live screens against a server on this machine: the list of channels by kind with what they play, and a
 * channel's page with today's programmes and the other channels to switch to.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private static String channel(String id, String name, String now, String next) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"pic\":\"\",\"current\":{\"time\":\"20:00\",\"title\":\""
                + now + "\"},\"next\":{\"time\":\"21:00\",\"title\":\"" + next + "\"}}";
    }

    private static View rowWith(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(id) != null) {
                return row;
            }
        }
        throw new AssertionError("no such row");
    }

    @Test
    public void liveListShowsTheKindsAndWhatEachChannelPlaysAndOpensAChannel() throws Exception {
        screens.answers.put("liveList", "{\"status\":\"200\",\"info\":{\"hot\":[" + channel("264721", "湖南卫视", "新闻", "电视剧")
                + "],\"others\":[{\"tag_name\":\"卫视台\",\"list\":[" + channel("101", "东方卫视", "综艺", "电影") + "]}]}}");
        LiveFragmentActivity live = start(LiveFragmentActivity.class);
        ListView kinds = (ListView) live.findViewById(R.id.live_left_listview);
        waitUntil(() -> kinds.getAdapter() != null);
        assertTrue(screens.requestsWith("ctl=liveList").length() > 0);
        // the hot channels first, then each kind by the first two characters of its name
        assertEquals(2, kinds.getAdapter().getCount());
        assertEquals("热门", kinds.getAdapter().getItem(0));
        assertEquals("卫视", kinds.getAdapter().getItem(1));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_content).getVisibility());

        ListView channels = (ListView) live.findViewById(R.id.live_right_listview);
        View row = rowWith(channels, R.id.live_content_item_pic);
        assertEquals("湖南卫视", ((TextView) row.findViewById(R.id.live_content_item_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.live_content_item_current)).getText().toString().contains("新闻"));
        assertTrue(((TextView) row.findViewById(R.id.live_content_item_next)).getText().toString().contains("电视剧"));

        row.findViewById(R.id.live_content_item_pic).performClick();
        Intent page = next(live);
        assertEquals(NLiveDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("264721", page.getStringExtra(NLiveDetailsActivity.EXTRA_LIVE_ID));
        assertEquals("湖南卫视", page.getStringExtra(NLiveDetailsActivity.EXTRA_LIVE_NAME));
    }

    @Test
    public void liveListFailureShowsTheEmptyView() throws Exception {
        screens.answers.put("liveList", "{\"status\":\"500\"}");
        LiveFragmentActivity live = start(LiveFragmentActivity.class);
        View empty = live.findViewById(R.id.have_no_data_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.live_content).getVisibility());
    }

    @Test
    public void livePageShowsTodaysProgrammesAndTheChannelsToSwitchTo() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        screens.answers.put("live", "{\"status\":\"200\",\"info\":{\"items\":[{\"date\":" + now + ",\"item\":["
                + "{\"title\":\"新闻\",\"timestamp\":" + (now - 600) + "},{\"title\":\"电视剧\",\"timestamp\":"
                + (now + 600) + "}]}]}}");
        Intent intent = intent(NLiveDetailsActivity.class);
        intent.putExtra(NLiveDetailsActivity.EXTRA_LIVE_ID, "264721");
        intent.putExtra(NLiveDetailsActivity.EXTRA_LIVE_NAME, "湖南卫视");
        NLiveDetailsActivity page = start(NLiveDetailsActivity.class, intent);
        ListView programmes = (ListView) page.findViewById(R.id.nlive_details_right_list);
        waitUntil(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 2);
        assertTrue(screens.requestsWith("ctl=live").contains("tvid=264721"));
        NPlayBillBean first = (NPlayBillBean) programmes.getAdapter().getItem(0);
        assertEquals("新闻", first.getTitle());
        // the dates to choose from start with today
        ListView dates = (ListView) page.findViewById(R.id.nlive_details_left_list);
        assertTrue(dates.getAdapter().getCount() >= 1);

        // the channel name opens the other channels, asked of the server the first time
        screens.answers.put("live", "{\"status\":\"200\",\"info\":[{\"tvid\":\"264721\",\"tv_name\":\"湖南卫视\"},"
                + "{\"tvid\":\"101\",\"tv_name\":\"东方卫视\"}]}");
        page.findViewById(R.id.nlive_details_sel_channel).performClick();
        waitUntil(() -> screens.requestsWith("getStation").length() > 0);
        // the answer is shown in this test, not left to reach the next one's main looper
        waitUntil(() -> shadowOf(page.getApplication()).getLatestPopupWindow() != null);
        ListView channels = (ListView) shadowOf(page.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.live_channel_popup_list);
        assertEquals("东方卫视", channels.getAdapter().getItem(1));
    }

    @Test
    public void livePageFromALinkWithoutAChannelIdPlaysTheDefaultChannel() throws Exception {
        screens.answers.put("live", "{\"status\":\"500\"}");
        Intent intent = intent(NLiveDetailsActivity.class);
        intent.setData(Uri.parse("http://live.video.example/play?title=" + Uri.encode("某台") + "&channel=qr"));
        start(NLiveDetailsActivity.class, intent);
        waitUntil(() -> screens.requestsWith("ctl=live").length() > 0);
        assertTrue(screens.requestsWith("ctl=live").contains("tvid=264721"));
    }
}
