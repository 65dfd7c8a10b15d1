package com.albenex.dex_second.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.albenex.bean.AdCustomListEntity;
import com.albenex.bean.AdListEntity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.secondex.RankInfo;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a custom channel page (ChannelEntityFragment through CustomChannelModel) and of the rank page
 * (RankFragment2 through RankDataModel), built from the server's answers as the app parses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelModelsTest {

    @After
    public void clearAdConfig() {
        AdListEntity.getInstance().setInstance(null);
        AdCustomListEntity.getInstance().setInstance(null);
    }

    private static List<Integer> types(List<ChannelTemplateBean> rows) {
        List<Integer> types = new ArrayList<>();
        for (ChannelTemplateBean row : rows) {
            types.add(row.getViewType());
        }
        return types;
    }

    private static String item(int id, int picType) {
        return "{\"id\":\"" + id + "\",\"pic_type\":\"" + picType + "\",\"catch_type\":\"1\",\"title\":\"t" + id + "\"}";
    }

    @Test
    public void customChannelRowsFollowTheColumnsAndTheFloorAd() {
        AdCustomListEntity ads = (AdCustomListEntity) JsonUtils.fromJson("{\"floor\":{\"customchannel\":[\"f1\"]},"
                + "\"info\":{\"customchannel\":{\"floors\":[{\"floor\":\"f1\",\"adtype\":\"2\",\"title\":\"big\"}]}}}",
                AdCustomListEntity.getInstance().getClass());
        AdCustomListEntity.getInstance().setInstance(ads);
        IndexEntity index = (IndexEntity) JsonUtils.fromJson("{\"info\":{\"focus\":[{\"id\":7,\"title\":\"focus\"}],"
                + "\"recommend\":[{\"name\":\"热播\",\"py\":\"rb\",\"floor\":\"f1\",\"list\":[" + item(1, 1) + ","
                + item(2, 2) + "," + item(3, 2) + "," + item(4, 2) + "," + item(5, 3) + "]},"
                + "{\"name\":\"运营\",\"py\":\"yytjV4\",\"floor\":\"f2\",\"list\":[" + item(9, 1) + "]}]}}",
                IndexEntity.class);

        List<ChannelTemplateBean> rows = new CustomChannelModel().getRealData(index.getInfo());

        // focus, floor header, one column, two columns (2,3), two columns (4 alone), three columns, the floor's
        // ad (type 2 is template 12), then the operations floor with its header only
        assertEquals("[0, 4, 0, 1, 1, 2, 12, 4]", types(rows).toString());
        assertEquals(7, rows.get(0).getColumnEntity().getLeftColumn().getId());
        assertEquals("热播", rows.get(1).getCategoryTitle());
        assertEquals(3, rows.get(3).getColumnEntity().getRightColumn().getId());
        assertEquals(4, rows.get(4).getColumnEntity().getLeftColumn().getId());
        assertNull(rows.get(4).getColumnEntity().getRightColumn());
        assertEquals("热播", rows.get(5).getColumnEntity().getLeftColumn().getCategoryTitle());
    }

    @Test
    public void rankRowsKeepThreeColumnItemsAndTheRankAd() {
        AdListEntity ads = (AdListEntity) JsonUtils.fromJson("{\"floor\":{\"rank_home\":[\"r1\"]},"
                + "\"info\":{\"rank_home\":{\"floors\":[{\"floor\":\"r1\",\"adtype\":\"11\",\"title\":\"x\"}]}}}",
                AdListEntity.getInstance().getClass());
        AdListEntity.getInstance().setInstance(ads);
        RankInfo rank = (RankInfo) JsonUtils.fromJson("{\"status\":200,\"info\":{\"data\":[{\"name\":\"电影榜\","
                + "\"py\":\"dy\",\"type\":\"hot\",\"channel\":\"dy\",\"floor\":\"r1\",\"hot_cate\":[{\"name\":\"动作\"}],"
                + "\"list\":[" + item(1, 3) + "," + item(2, 1) + "," + item(3, 3) + "," + item(4, 3) + "," + item(5, 3)
                + "]},{\"name\":\"剧榜\",\"py\":\"tv\",\"floor\":\"r2\",\"list\":[]}]}}", RankInfo.class);

        List<ChannelTemplateBean> rows = new RankDataModel().getRealData(rank.getInfo());

        // label, three columns (1,3,4), three columns (5 alone), the floor's ad (type 11 is template 9), label
        assertEquals("[4, 2, 2, 9, 4]", types(rows).toString());
        assertEquals("dy", rows.get(0).getmHotCateEntites().get(0).getChannel());
        assertEquals(4, rows.get(1).getColumnEntity().getRightColumn().getId());
        assertEquals(5, rows.get(2).getColumnEntity().getLeftColumn().getId());
        assertNull(rows.get(2).getColumnEntity().getMidColumn());
    }
}
