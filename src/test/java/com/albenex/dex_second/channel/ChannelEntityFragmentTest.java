package com.albenex.dex_second.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.adapter.ChannelAdapter;
import com.albenex.dex_second.LocalServer;
import com.albenex.dex_second.bean.details.CustomChannelInfo;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.util.JsonUtils;
import com.welnelio.ColumnBaseEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * One channel of a custom channel page (ChannelPagerAdapter hands each one its channel under "cateBody"): its rows
 * come from the server, and a tapped video opens the details page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEntityFragmentTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theChannelsRowsComeFromTheServerAndAVideoOpensItsDetails() throws Exception {
        server = new LocalServer().answer("customList", "{\"status\":\"200\",\"info\":{\"recommend\":[{\"name\":\"热播\","
                + "\"py\":\"rb\",\"floor\":\"f1\",\"list\":[{\"id\":\"11\",\"pic_type\":\"1\",\"title\":\"A\","
                + "\"media\":\"tv\",\"is_detail\":\"1\",\"catch_type\":\"1\"}]}]}}").start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelEntityFragment fragment = new ChannelEntityFragment();
        Bundle data = new Bundle();
        data.putParcelable("cateBody", (CustomChannelInfo.InfoEntity.ListEntity) JsonUtils.fromJson(
                "{\"id\":\"5\",\"name\":\"韩剧\",\"type\":\"custom\"}", CustomChannelInfo.InfoEntity.ListEntity.class));
        fragment.setArguments(data);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ChannelAdapter adapter = null;
        for (int i = 0; i < 100 && (adapter == null || adapter.getCount() == 0); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            adapter = (ChannelAdapter) ((HeaderViewListAdapter) ((android.widget.ListView) fragment.getView()
                    .findViewById(R.id.channel_entity_listview)).getAdapter()).getWrappedAdapter();
        }

        assertTrue(server.queries.get(0).contains("act=getArticle&id=5&type=custom"));
        // the floor's header, then the one-column video
        assertEquals(2, adapter.getCount());
        ChannelTemplateBean video = adapter.getItem(1);
        assertEquals(0, video.getViewType());

        ColumnBaseEntity column = video.getColumnEntity().getLeftColumn();
        fragment.onColumnClick(column);
        Intent details = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("custom", details.getAction());
    }
}
