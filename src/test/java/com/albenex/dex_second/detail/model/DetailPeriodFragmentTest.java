package com.albenex.dex_second.detail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albenex.R;
import com.albenex.dex_second.LocalServer;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.detail.listener.DetailPeriodListener;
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
 * All the periods of a variety show, over the details page (its "more" of the periods): the first year's periods come
 * from the server, and a tapped period other than the one playing reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPeriodFragmentTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String period(int day) {
        return "{\"duration\":\"2023-01-0" + day + "\",\"episode\":\"2023010" + day + "\",\"title\":\"第" + day + "期\",\"pic\":\"http://127.0.0.1:1/p.jpg\"}";
    }

    @Test
    public void theYearsPeriodsComeFromTheServerAndATappedOneReachesThePage() throws Exception {
        server = new LocalServer().answer("detail", "{\"status\":200,\"info\":{\"duration_list\":[" + period(5) + ","
                + period(4) + "," + period(3) + "]}}").start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoEntity info = (InfoEntity) JsonUtils.fromJson("{\"id\":43,\"title\":\"综艺\",\"media\":\"zy\",\"source\":\"qq\","
                + "\"latest\":\"第2023-01-05期\",\"year_list\":[{\"year\":2023},{\"year\":2022}]}", InfoEntity.class);
        final List<String> events = new ArrayList<>();
        DetailPeriodFragment periods = DetailPeriodFragment.newInstance(false, info);
        periods.setPeriodListener(new DetailPeriodListener() {
            public void onDurationSelected(DurationListEntity duration) { events.add("selected " + duration.getEpisode()); }
            public void onLoadStart() { events.add("loading"); }
            public void onLoadEnd() { events.add("loaded"); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, periods).commitNow();
        for (int i = 0; i < 100 && !events.contains("loaded"); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }

        assertEquals("[loading, loaded]", events.toString());
        String form = server.forms.get(0);
        assertTrue(form, form.contains("yearId=2023") && form.contains("playSource=qq") && form.contains("page=1"));
        ListView list = (ListView) periods.getView().findViewById(R.id.ys_details_period_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());

        // the period playing (the 5th, from the show's latest) does nothing; another one reaches the page
        rows.getView(0, null, list).performClick();
        rows.getView(2, null, list).performClick();
        assertEquals("[loading, loaded, selected 20230103]", events.toString());
    }

    @Test
    public void aShowWithNoPlayRecordAndNoLatestPeriodListsItsPeriods() throws Exception {
        server = new LocalServer().answer("detail", "{\"status\":200,\"info\":{\"duration_list\":[" + period(5) + "]}}").start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoEntity info = (InfoEntity) JsonUtils.fromJson("{\"id\":44,\"title\":\"综艺\",\"media\":\"zy\",\"source\":\"qq\","
                + "\"year_list\":[{\"year\":2023}]}", InfoEntity.class);
        DetailPeriodFragment periods = DetailPeriodFragment.newInstance(false, info);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, periods).commitNow();
        ListView list = (ListView) periods.getView().findViewById(R.id.ys_details_period_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 100 && rows.getCount() == 0; i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        assertEquals(1, rows.getCount());
    }
}
