package com.albenex.dex_second.detail.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.CustomVideoEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.listener.AdapterItemListener;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.dex_second.detail.listener.RecommendCallback;
import com.albenex.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The panels the details page opens over its list (a custom list's videos, the similar videos, the whole brief, the
 * short videos): each shows its entries, hands a tapped one to the page, and its close button reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPanelsTest {
    private FragmentActivity activity;
    private final List<String> events = new ArrayList<>();
    private final BaseFragmentListener closer = new BaseFragmentListener() {
        @Override
        public void onClose() {
            events.add("closed");
        }
    };
    private final RecommendCallback chooser = new RecommendCallback() {
        @Override
        public void onRecommendSelected(String videoId, String videoType) {
            events.add(videoType + " " + videoId);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private View show(Fragment panel) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return panel.getView();
    }

    private static String videos(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            list.append(i == 1 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"media\":\"tv\",\"title\":\"片")
                    .append(i).append("\",\"pic\":\"http://127.0.0.1:1/").append(i).append(".jpg\"}");
        }
        return "[" + list + "]";
    }

    private void tapCell(ListView list, int row, int cell) {
        ListAdapter rows = list.getAdapter();
        LinearLayout rowView = (LinearLayout) rows.getView(row, null, list);
        ((FrameLayout) rowView.getChildAt(cell)).getChildAt(0).performClick();
    }

    @Test
    public void aCustomListsVideosComeInRowsOfThree() {
        SerialFragment panel = SerialFragment.newInstance((CustomVideoEntity) JsonUtils.fromJson(
                "{\"title\":\"专题\",\"list\":" + videos(4) + "}", CustomVideoEntity.class));
        panel.setItemListener(chooser);
        panel.setBaseListener(closer);
        View view = show(panel);
        ListView list = (ListView) view.findViewById(R.id.fragment_serial_listview);
        assertEquals(2, list.getAdapter().getCount());

        tapCell(list, 1, 0);
        view.findViewById(R.id.details_comm_title_close).performClick();
        assertEquals("[tv 4, closed]", events.toString());
    }

    @Test
    public void theSimilarVideosComeInRowsOfThree() {
        InfoEntity info = (InfoEntity) JsonUtils.fromJson("{\"id\":42,\"recommend_list\":" + videos(3) + "}", InfoEntity.class);
        RecommendFragment panel = RecommendFragment.newInstance(info);
        panel.setItemListener(chooser);
        panel.setBaseListener(closer);
        View view = show(panel);
        ListView list = (ListView) view.findViewById(R.id.fragment_serial_listview);
        assertEquals(1, list.getAdapter().getCount());

        tapCell(list, 0, 2);
        view.findViewById(R.id.details_comm_title_close).performClick();
        assertEquals("[tv 3, closed]", events.toString());
    }

    @Test
    public void theBriefShowsItsLinesAndCloses() {
        DetailModelHelper helper = new DetailModelHelper().init(activity, 42, "tv", null);
        helper.info = (InfoEntity) JsonUtils.fromJson("{\"id\":42,\"title\":\"长剧\",\"description\":\"讲一个故事\","
                + "\"actor\":\"甲 乙\",\"type\":\"剧情\",\"score\":8.5}", InfoEntity.class);
        helper.source = "qq"; // as a loaded detail has it
        BriefFragment panel = BriefFragment.newInstance(helper);
        panel.setListener(closer);
        View view = show(panel);

        assertEquals("长剧", ((TextView) view.findViewById(R.id.fragment_brief_title)).getText().toString());
        LinearLayout lines = (LinearLayout) view.findViewById(R.id.fragment_brief_list);
        // actors, type, region, score, alias, release date
        assertEquals(6, lines.getChildCount());
        assertEquals("甲 乙", ((TextView) lines.getChildAt(0).findViewById(R.id.ys_brief_nick_des)).getText().toString());
        view.findViewById(R.id.details_comm_title_close).performClick();
        assertEquals("[closed]", events.toString());
    }

    @Test
    public void theShortVideosPanelHandsATappedOneToThePage() {
        InfoEntity info = (InfoEntity) JsonUtils.fromJson("{\"id\":44,\"shortvideo_info\":{\"tips\":\"花絮\",\"list\":["
                + "{\"id\":501,\"title\":\"a\",\"media\":\"shortvideo\",\"hl_source\":\"\"},"
                + "{\"id\":502,\"title\":\"b\",\"media\":\"shortvideo\",\"hl_source\":\"\"}]}}", InfoEntity.class);
        ShortVideoFragment panel = ShortVideoFragment.newInstance(ShortVideoFragment.createArguments("dy", info, 0));
        panel.setBaseListener(closer);
        panel.setAdapterListener(new AdapterItemListener() {
            @Override
            public void onItemClick(ShortVideoEntity item) {
                events.add("short " + item.getId());
            }
        });
        View view = show(panel);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.segment_list);
        RecyclerView.ViewHolder video = list.getAdapter().onCreateViewHolder(new FrameLayout(activity), 0);
        list.getAdapter().onBindViewHolder(video, 1);
        video.itemView.performClick();
        view.findViewById(R.id.details_comm_title_close).performClick();
        assertEquals("[short 502, closed]", events.toString());
    }

    @Test
    public void theShortVideosPanelOpensForADetailWithoutShortVideos() {
        InfoEntity info = (InfoEntity) JsonUtils.fromJson("{\"id\":45,\"title\":\"电影\"}", InfoEntity.class);
        View view = show(ShortVideoFragment.newInstance(ShortVideoFragment.createArguments("dy", info, 0)));
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.segment_list)).getAdapter().getItemCount());
    }
}
