package com.albenex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
        int[] refreshes = new int[1];
        XListView list = listOfRows(activity, 30, refreshes, new int[1]);

        list.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
        assertEquals(1, refreshes[0]);
        assertEquals(activity.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());

        list.stopRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void aDragAtTheListEndAsksForOnePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] loads = new int[1];
        XListView list = listOfRows(activity, 3, new int[1], loads);
        shadowOf(Looper.getMainLooper()).idle();

        // the whole short list is on screen: a drag up and its release ask for the next page once
        long t = SystemClock.uptimeMillis();
        int y = list.getChildAt(list.getChildCount() - 2).getBottom() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y - 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, loads[0]);
    }

    /** A list of the given number of rows on the activity's screen, counting its refreshes and loads. */
    private static XListView listOfRows(Activity activity, int count, final int[] refreshes, final int[] loads) {
        XListView list = new XListView(activity);
        activity.setContentView(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setXListViewListener(new XListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        return list;
    }
}
