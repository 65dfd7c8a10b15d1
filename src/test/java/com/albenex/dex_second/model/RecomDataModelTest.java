package com.albenex.dex_second.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.albenex.R;
import com.albenex.adapter.ChannelAdapter;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the recommendation pages (RecomAdapter's data, built by RecomDataModel from the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
public class RecomDataModelTest {

    private static String items(int from, int count, int picType) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            list.append(i == from ? "" : ",").append("{\"id\":\"").append(i).append("\",\"pic_type\":\"").append(picType)
                    .append("\",\"catch_type\":\"1\",\"title\":\"t").append(i).append("\"}");
        }
        return list.toString();
    }

    @Test
    public void floorsGiveTitlesColumnsTheirChangeRowDividersAndHeadlines() {
        IndexEntity index = (IndexEntity) JsonUtils.fromJson("{\"info\":{\"focus\":[{\"id\":1,\"title\":\"f\"}],"
                + "\"recommend\":[{\"name\":\"热播\",\"py\":\"tv\",\"floor\":\"f1\",\"num\":\"3\",\"list\":[" + items(10, 9, 3)
                + "],\"change_cate\":[{\"name\":\"更多\",\"change\":\"换一换\"}]},"
                + "{\"name\":\"静默\",\"py\":\"dy\",\"floor\":\"f2\",\"is_show_title\":\"1\",\"list\":[" + items(30, 2, 2) + "]},"
                + "{\"name\":\"头条\",\"py\":\"hl\",\"floor\":\"f3\",\"is_headline\":\"1\",\"list\":[{\"headline_type\":"
                + "\"hl_image_1\",\"headline\":{\"title\":\"新闻\"}}]}]}}", IndexEntity.class);

        List<ChannelTemplateBean> rows = new RecomDataModel().getRealData(index.getInfo());

        List<Integer> types = new ArrayList<>();
        for (ChannelTemplateBean row : rows) {
            types.add(row.getViewType());
        }
        // focus; title, the first group of three (num 3), change/more; a divider for the floor without a title and
        // its two columns; the headline floor's title and its small-image headline
        assertEquals("[5, 4, 2, 7, 22, 1, 4, 15]", types.toString());
        ChannelTemplateBean change = rows.get(3);
        assertEquals(3, change.getChangeGroupList().size());
        assertTrue(change.isHasChange() && change.isHasMore());
        assertEquals(10, rows.get(2).getColumnEntity().getLeftColumn().getId());
    }

    @Test
    public void aHeadlineRowCarriesItsFloorsMinAndMaxTimes() {
        IndexEntity index = (IndexEntity) JsonUtils.fromJson("{\"info\":{\"recommend\":[{\"name\":\"头条\",\"py\":\"hl\","
                + "\"floor\":\"f3\",\"is_headline\":\"1\",\"min_behot_time\":\"100\",\"max_behot_time\":\"200\","
                + "\"list\":[{\"headline_type\":\"hl_image_1\",\"headline\":{\"title\":\"新闻\"}}]}]}}", IndexEntity.class);

        List<ChannelTemplateBean> rows = new RecomDataModel().getRealData(index.getInfo());

        ChannelTemplateBean headline = rows.get(rows.size() - 1);
        assertEquals(15, headline.getViewType());
        assertEquals("100", headline.getMinBehotTime());
        assertEquals("200", headline.getMaxBehotTime());
    }

    @Test
    public void changingAFloorWhoseRowsWereNotDrawnReplacesThem() {
        IndexEntity index = (IndexEntity) JsonUtils.fromJson("{\"info\":{\"recommend\":[{\"name\":\"热播\",\"py\":\"tv\","
                + "\"floor\":\"f1\",\"num\":\"3\",\"list\":[" + items(10, 6, 3) + "],\"change_cate\":[{\"name\":\"更多\","
                + "\"change\":\"换一换\"}]}]}}", IndexEntity.class);
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChannelAdapter adapter = new ChannelAdapter(page);
        adapter.setItems(new RecomDataModel().getRealData(index.getInfo()));

        // title, the first group of three, change/more: only the change row has been drawn (the list scrolled there)
        adapter.getView(2, null, new FrameLayout(page))
                .findViewById(R.id.ys_item_bottom_change_rlyt).performClick();

        assertEquals(3, adapter.getCount());
        assertEquals(13, adapter.getItem(1).getColumnEntity().getLeftColumn().getId());
    }
}
