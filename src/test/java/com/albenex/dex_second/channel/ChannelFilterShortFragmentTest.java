package com.albenex.dex_second.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.albenex.R;
import com.albenex.bean.FilterItemEntity;
import com.albenex.bean.FilterTabEntity;
import com.albenex.dex_second.LocalServer;
import com.albenex.dex_second.activity.ChannelFilterActivity;
import com.albenex.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The filtered short videos of a channel under their tag tabs, as the channel filter page sets them up: the count
 * reaches the page, a tapped tag asks again from page one, and an empty answer shows the no-data message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFilterShortFragmentTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String videos(int total, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            list.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"短片").append(i)
                    .append("\",\"image\":\"http://127.0.0.1:1/i.jpg\"}");
        }
        return "{\"status\":\"200\",\"info\":{\"total\":\"" + total + "\",\"list\":[" + list + "]}}";
    }

    /** the short-video filter page with two tags, its totals reported to counts */
    private static BaseChannelFragment open(FragmentActivity activity, final List<String> counts) {
        FilterItemEntity filter = new FilterItemEntity();
        filter.setChannel("shortvideo");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_item_entity", filter);
        bundle.putString("key_filter_type_name", "短视频");
        bundle.putSerializable("key_filter_info_short", JsonUtils.fromJsonList("[{\"id\":\"1\",\"name\":\"搞笑\"},"
                + "{\"id\":\"2\",\"name\":\"美食\"}]", FilterTabEntity.InfoEntity.ShortVideoFilterEntity.class));
        BaseChannelFragment fragment = new ChannelFilterShortFragment();
        fragment.setChannelFilterListener(new ChannelFilterActivity.CountListener() {
            @Override
            public void onCountChanged(String count) {
                counts.add(count);
            }
        });
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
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

    @Test
    public void anAnswerForTheTagLeftIsDroppedAndTheNewTagPagesOnFromTwo() throws Exception {
        server = new LocalServer().answer("channel", videos(25, 20)).start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> counts = new ArrayList<>();
        BaseChannelFragment fragment = open(activity, counts);
        // the first page's answer has come back but waits for the main thread when the second tag is tapped
        for (int i = 0; i < 100 && server.queries.size() < 1; i++) {
            Thread.sleep(30);
        }
        Thread.sleep(300);
        server.answer("channel", videos(45, 20));
        RecyclerView tags = (RecyclerView) fragment.getView().findViewById(R.id.channel_filter_sv_recycleview);
        RecyclerView.Adapter adapter = tags.getAdapter();
        RecyclerView.ViewHolder tag = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(tag, 1);
        tag.itemView.performClick();
        Thread.sleep(300);
        settle(2);
        assertEquals("[45]", counts.toString());

        // scrolled to the end: the second tag's next page
        fragment.loadMore();
        settle(3);
        String asked = server.queries.get(2);
        assertTrue(asked, asked.contains("shortvideo_id=2") && asked.contains("page=2&"));
    }

    @Test
    public void aTappedTagAsksAgainAndAnEmptyAnswerShowsNoData() throws Exception {
        server = new LocalServer().answer("channel", videos(25, 20)).start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> counts = new ArrayList<>();
        BaseChannelFragment fragment = open(activity, counts);
        settle(1);
        assertTrue(server.queries.get(0), server.queries.get(0).contains("page=1&perpage=20&channel=shortvideo"));
        assertEquals("[25]", counts.toString());

        // tapping the second tag
        server.answer("channel", "{\"status\":\"404\"}");
        RecyclerView tags = (RecyclerView) fragment.getView().findViewById(R.id.channel_filter_sv_recycleview);
        RecyclerView.Adapter adapter = tags.getAdapter();
        RecyclerView.ViewHolder tag = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(tag, 1);
        tag.itemView.performClick();
        settle(2);

        String asked = server.queries.get(1);
        assertTrue(asked, asked.contains("shortvideo_id=2") && asked.contains("page=1&"));
        assertEquals("[25, 0]", counts.toString());
    }
}
