package com.albenex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pull-to-refresh list: an automatic refresh opens the header step by step and asks for one
 * refresh; stopping it shows the header's normal hint again.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void autoRefreshAsksForOneRefreshAndStopRefreshEndsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        activity.setContentView(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        final int[] refreshes = new int[1];
        list.setXListViewListener(new XListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });

        list.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
        assertEquals(1, refreshes[0]);
        assertEquals(activity.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());

        list.stopRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshes[0]);
    }
}
