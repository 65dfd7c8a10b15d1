package com.albenex.dex_second.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.FilterItemEntity;
import com.albenex.dex_second.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The filtered long videos of a channel, as the channel filter page (ChannelFilterActivity) sets them up: the first
 * page and its total come from the server, and a new filter asks again from page one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFilterFragmentTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String page(int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            list.append(i == from ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"片").append(i)
                    .append("\",\"media\":\"dy\",\"pic\":\"http://127.0.0.1:1/p.jpg\"}");
        }
        return "{\"status\":\"200\",\"info\":{\"total\":\"30\",\"list\":[" + list + "]}}";
    }

    private void settle(int queries) throws Exception {
        for (int i = 0; i < 100 && server.queries.size() < queries; i++) {
            Thread.sleep(30);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    /** the film channel's filter page */
    private static BaseChannelFragment openFilms() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilterItemEntity filter = new FilterItemEntity();
        filter.setChannel("dy");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_item_entity", filter);
        bundle.putString("key_filter_type_name", "电影");
        BaseChannelFragment fragment = new ChannelFilterFragment();
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theFirstPageAndTotalComeFromTheServerAndANewFilterStartsOver() throws Exception {
        server = new LocalServer().answer("channel", page(1, 21)).start();
        BaseChannelFragment fragment = openFilms();
        settle(1);

        assertTrue(server.queries.get(0), server.queries.get(0).contains("act=getFilterData"));
        assertTrue(server.queries.get(0).contains("page=1&perpage=21&channel=dy"));
        ListView list = (ListView) fragment.getView().findViewById(R.id.channel_filter_fragment_listview);
        // three videos a row
        assertEquals(7, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("共30部", ((TextView) fragment.getView().findViewById(R.id.channel_filter_fragment_totalview))
                .getText().toString());

        // the page's filter bar hands a new filter on
        FilterItemEntity area = new FilterItemEntity();
        area.setChannel("dy");
        area.setDistrictPy("hk");
        area.setDistrictName("香港");
        fragment.setFilter(area);
        settle(2);
        String asked = server.queries.get(server.queries.size() - 1);
        assertTrue(asked, asked.contains("district=hk") && asked.contains("page=1&"));
    }

    @Test
    public void anAnswerForTheFilterLeftIsDroppedAndTheNewFilterPagesOnFromTwo() throws Exception {
        server = new LocalServer().answer("channel", page(1, 21)).start();
        BaseChannelFragment fragment = openFilms();
        // the first page's answer has come back but waits for the main thread when a new filter is picked
        for (int i = 0; i < 100 && server.queries.size() < 1; i++) {
            Thread.sleep(30);
        }
        Thread.sleep(300);
        server.answer("channel", page(101, 21).replace("\"total\":\"30\"", "\"total\":\"50\""));
        FilterItemEntity area = new FilterItemEntity();
        area.setChannel("dy");
        area.setDistrictPy("hk");
        area.setDistrictName("香港");
        fragment.setFilter(area);
        Thread.sleep(300);
        settle(2);

        // scrolled to the end: the new filter's next page
        fragment.loadMore();
        settle(3);
        String asked = server.queries.get(2);
        assertTrue(asked, asked.contains("district=hk") && asked.contains("page=2&"));
    }

    @Test
    public void aRetryAfterAFailedFirstPageShowsTheVideos() throws Exception {
        // a total that is not a number fails the first page
        server = new LocalServer().answer("channel", "{\"status\":\"200\",\"info\":{\"total\":\"?\"}}").start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilterItemEntity filter = new FilterItemEntity();
        filter.setChannel("dy");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_item_entity", filter);
        BaseChannelFragment fragment = new ChannelFilterFragment();
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle(1);

        // the error page's retry, once the server answers
        server.answer("channel", page(1, 21));
        fragment.retryLoad();
        settle(2);
        ListView list = (ListView) fragment.getView().findViewById(R.id.channel_filter_fragment_listview);
        assertEquals(7, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
