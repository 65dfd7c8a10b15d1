package com.albenex.dex_second.detail.model;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.albenex.R;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.detail.listener.VidSelectListener;
import com.albenex.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The episodes section of a series' details page: groups of episodes under tabs, and a tapped episode reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnthologyControllerTest {

    @Test
    public void episodesComeInGroupsAndATappedOneReachesThePage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoEntity info = (InfoEntity) JsonUtils.fromJson("{\"id\":42,\"title\":\"长剧\",\"media\":\"tv\",\"latest\":\"更新至31集\","
                + "\"play_link\":[{\"key\":\"qq\",\"total\":31,\"over\":0}]}", InfoEntity.class);
        final List<String> chosen = new ArrayList<>();
        // as the details page sets up its episodes for a series
        AnthologyController episodes = new AnthologyController(activity);
        episodes.bindInfo(info, 31);
        episodes.setVidListener(new VidSelectListener() {
            @Override
            public void onVidSelected(PhraseEntity.VidEntity vid) {
                chosen.add(vid.getOrder());
            }
        });
        activity.setContentView(episodes.getRootView());
        episodes.reloadPhase();
        ViewPager pager = (ViewPager) episodes.getRootView().findViewById(R.id.detail_anthology_viewpager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // 1-15, 16-30, 31
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("16-30", pager.getAdapter().getPageTitle(1).toString());

        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.ys_vd_anthology_recyclerview);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        RecyclerView.ViewHolder cell = list.getAdapter().onCreateViewHolder(new FrameLayout(activity), 0);
        list.getAdapter().onBindViewHolder(cell, 2);
        cell.itemView.performClick();
        assertEquals("[18]", chosen.toString());
    }
}
