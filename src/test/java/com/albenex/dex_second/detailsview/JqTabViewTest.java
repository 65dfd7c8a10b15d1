package com.albenex.dex_second.detailsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.JqPhaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a series' plot page (TvBriefActivity): tabs of twenty episodes, each a page of cells; a tapped
 * episode becomes the chosen one and the page is told to show its plot.
 */
@RunWith(RobolectricTestRunner.class)
public class JqTabViewTest {

    @Test
    public void episodesComeInTabsOfTwentyAndATappedOneIsChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JqPhaseBean> episodes = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            JqPhaseBean episode = new JqPhaseBean();
            episode.setEpisode(i);
            episode.setIs_new(i > 42 ? 1 : 0);
            episodes.add(episode);
        }
        JqTabView tabs = new JqTabView(activity, episodes, 1);
        activity.setContentView(tabs.getRootView());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ((RadioGroup) tabs.getRootView().findViewById(R.id.rg_nav_content)).getChildCount());
        ViewPager pager = (ViewPager) tabs.getRootView().findViewById(R.id.vp_jq_vps);
        assertEquals(3, pager.getAdapter().getCount());

        // the third page holds episodes 41 to 45
        View page = (View) pager.getAdapter().instantiateItem(pager, 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<TextView> cells = new ArrayList<>();
        collectCells(page, cells);
        assertEquals("第41集", cells.get(0).getText().toString());
        assertEquals(5, countVisible(cells));

        cells.get(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(43, AppConfig.DEFAULT_INDEX);
        // the chosen cell can't be tapped again
        assertFalse(cells.get(2).isEnabled());
        Intent told = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.albenex.webviewlocation", told.getAction());
        AppConfig.DEFAULT_INDEX = -1;
    }

    @Test
    public void countingDownTheLastTabRunsToTheFirstEpisode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JqPhaseBean> episodes = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            JqPhaseBean episode = new JqPhaseBean();
            episode.setEpisode(i);
            episodes.add(episode);
        }
        JqTabView tabs = new JqTabView(activity, episodes, 0);
        RadioGroup titles = (RadioGroup) tabs.getRootView().findViewById(R.id.rg_nav_content);

        assertEquals("45-26", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("25-6", ((TextView) titles.getChildAt(1)).getText().toString());
        assertEquals("5-1", ((TextView) titles.getChildAt(2)).getText().toString());
    }

    private static void collectCells(View view, List<TextView> cells) {
        if (view.getId() == R.id.jq_tab_item_title) {
            cells.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectCells(((android.view.ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    private static int countVisible(List<TextView> cells) {
        int visible = 0;
        for (TextView cell : cells) {
            if (((View) cell.getParent()).getVisibility() == View.VISIBLE) {
                visible++;
            }
        }
        return visible;
    }
}
