/*
 * Turns a ChannelEntity response into a flat, ordered list of ChannelTemplateBean rows for a
 * channel page. For each floor entry, assemblingData groups its items by column value ("1", "2" or
 * "3"), getCategory adds a header row unless the entry type is "jdt", and getCategoryItem emits
 * item rows, packing two- and three-column items into shared MutiColumnEntity rows. After a
 * floor's rows, installData may append one ad row when the AdListEntity singleton lists that
 * floor. No state is kept between calls.
 */
package com.albenex.dex_second.model;

import android.text.TextUtils;

import com.bean.ColumnBaseEntity;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.constant.ChannelCategory;
import com.albenex.dex_second.bean.common.ChannelEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.MutiColumnEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理 首页 推荐、调谐，电影专区，韩剧专区等item数据
 */

public class ChannelEntityModel {

    /**
     * Passed as the channel argument of every header row.
     */
    public static final String CHANLE_TJ = "CHANLE_TJ";

    public List<ChannelTemplateBean> getChannelTemplateBean(ChannelEntity channelEntity) {
        // Builds a new list on each call, so one instance can be reused.
        return installData(channelEntity);
    }

    public List<ChannelTemplateBean> installData(ChannelEntity channelEntity) {
        List<ChannelTemplateBean> mList;
        mList = new ArrayList<ChannelTemplateBean>();
        // channelEntity must be non-null; a null list gives an empty result.
        List<ChannelEntity.ListEntity> tList = channelEntity.getList();
        if (tList != null) {
            int size = tList.size();
            for (int i = 0; i < size; i++) {
                ChannelEntity.ListEntity entity = tList.get(i);
                String floor = entity.getFloor();
                // A floor's own rows go in before its ad row.
                getCategory(mList, entity);
                // 广告
                AdListEntity.FloorEntity info = AdListEntity.getInstance().getFloor();
                // An empty floor name, or no floor config in the singleton, means no ad row for
                // this entry.
                if (info != null && !TextUtils.isEmpty(floor)) {
                    List<String> channels = info.getChannel();
                    if (channels != null && channels.contains(floor)) {
                        AdListEntity.InfoEntity i_info = AdListEntity.getInstance().getInfo();
                        if (i_info != null) {
                            ItemEntity itemEntity = i_info.getChannelAdType(floor);
                            if (itemEntity != null) {
                                String type = itemEntity.getAdtype();
                                String style = itemEntity.getTitle();
                                // Ad type maps to row code: "4" to 9, "1" to 11, "2" to 12, "3" to
                                // 13; any other type adds nothing. The ad item's title is passed
                                // as the style, and the channel id becomes a Chinese label through
                                // convString.
                                if ("4".equals(type)) {
                                    mList.add(new ChannelTemplateBean(9, "",
                                            convString(channelEntity.getChannel()), "channel", floor, style, false));
                                } else if ("1".equals(type)) {
                                    mList.add(new ChannelTemplateBean(11, "",
                                            convString(channelEntity.getChannel()), "channel", floor, style, false));
                                } else if ("2".equals(type)) {
                                    mList.add(new ChannelTemplateBean(12, "",
                                            convString(channelEntity.getChannel()), "channel", floor, style, false));
                                } else if ("3".equals(type)) {
                                    mList.add(new ChannelTemplateBean(13, "",
                                            convString(channelEntity.getChannel()), "channel", floor, style, false));
                                }
                            }
                        }
                    }
                }
            }
        }
        return mList;
    }

    private List<List<ChannelEntity.ListEntity.ListEntityInfo>> assemblingData(
            List<ChannelEntity.ListEntity.ListEntityInfo> dataList) {
        // dataList must be non-null. Column "1" items go to list1 until the first "2" or "3" item,
        // and to list4 after it; all "2" items go to list2 and all "3" items to list3, even if
        // they are not adjacent. Groups appear in the order they were created. Example: columns
        // [1,2,2,1,3] give [[a],[b,c],[d],[e]]. Items with any other column value are dropped.
        int size = dataList.size();
        boolean isFirst = true;
        List<List<ChannelEntity.ListEntity.ListEntityInfo>> category = new ArrayList<List<ChannelEntity.ListEntity.ListEntityInfo>>();
        ChannelEntity.ListEntity.ListEntityInfo info;
        List<ChannelEntity.ListEntity.ListEntityInfo> list1 = null, list2 = null, list3 = null, list4 = null;
        for (int i = 0; i < size; i++) {
            info = dataList.get(i);
            String column = info.getColumn();
            if ("1".equals(column)) {
                if (isFirst) {
                    if (list1 == null) {
                        list1 = new ArrayList<ChannelEntity.ListEntity.ListEntityInfo>();
                        category.add(list1);
                    }
                    list1.add(info);
                } else {
                    // 单列项出现在多列项之后时单独成组
                    if (list4 == null) {
                        list4 = new ArrayList<ChannelEntity.ListEntity.ListEntityInfo>();
                        category.add(list4);
                    }
                    list4.add(info);
                }
            } else if ("2".equals(column)) {
                if (list2 == null) {
                    list2 = new ArrayList<ChannelEntity.ListEntity.ListEntityInfo>();
                    category.add(list2);
                }
                list2.add(info);
                isFirst = false;
            } else if ("3".equals(column)) {
                if (list3 == null) {
                    list3 = new ArrayList<ChannelEntity.ListEntity.ListEntityInfo>();
                    category.add(list3);
                }
                list3.add(info);
                isFirst = false;
            }
        }
        return category;
    }

    private void getCategory(List<ChannelTemplateBean> list, ChannelEntity.ListEntity e) {
        String categoryTitle = e.getName();
        List<List<ChannelEntity.ListEntity.ListEntityInfo>> tmpCategory = assemblingData(e.getList());
        // With no grouped items, neither a header nor item rows are added.
        int i, tlistSize = tmpCategory.size();
        if (tlistSize > 0) {
            // A "jdt" entry gets no header row, but its items are still emitted.
            if (!"jdt".equals(e.getType())) {
                list.add(new ChannelTemplateBean(4, categoryTitle, CHANLE_TJ, null, null,null));
            }
            for (i = 0; i < tlistSize; i++) {
                getCategoryItem(list, tmpCategory.get(i), categoryTitle);
            }
        }
    }

    private void getCategoryItem(List<ChannelTemplateBean> list,
            List<ChannelEntity.ListEntity.ListEntityInfo> category, String categoryTitle) {
        if (category == null) {
            return;
        }
        int size = category.size();
        ChannelEntity.ListEntity.ListEntityInfo info;
        MutiColumnEntity muticolumn = null;
        boolean isFirst = true;
        // i is the index inside this group, not in the original entry.
        for (int i = 0; i < size; i++) {
            info = category.get(i);
            // Sets the title on the input object before getColumnBaseEntity reads it back.
            info.setCategoryTitle(categoryTitle);
            String column = info.getColumn();
            if ("1".equals(column)) {
                // Each column-1 item gets its own row: code 0 while no column-2 or column-3 item
                // has been seen in this group, code 3 afterwards.
                if (isFirst) {
                    list.add(new ChannelTemplateBean(0, new MutiColumnEntity(getColumnBaseEntity(info))));
                } else {
                    list.add(new ChannelTemplateBean(3, new MutiColumnEntity(getColumnBaseEntity(info))));
                }
            } else if ("2".equals(column)) {
                // Even indexes start a new code-1 row holding the left item, and odd indexes fill
                // its right. Example: five items give rows [0,1], [2,3], [4] with the last row's
                // right empty.
                if (i % 2 == 0) {
                    muticolumn = new MutiColumnEntity();
                    list.add(new ChannelTemplateBean(1, muticolumn));
                    muticolumn.setLeftColumn(getColumnBaseEntity(info));
                } else if (muticolumn != null) {
                    muticolumn.setRightColumn(getColumnBaseEntity(info));
                }
                isFirst = false;
            } else if ("3".equals(column)) {
                // Indexes 0, 3, 6 start a code-2 row and the next two fill mid and right, so a
                // group of 4 ends with a row holding only a left item.
                if (i % 3 == 0) {
                    muticolumn = new MutiColumnEntity();
                    list.add(new ChannelTemplateBean(2, muticolumn));
                    muticolumn.setLeftColumn(getColumnBaseEntity(info));
                } else if (i % 3 == 1) {
                    if (muticolumn != null) {
                        muticolumn.setMidColumn(getColumnBaseEntity(info));
                    }
                } else if (i % 3 == 2) {
                    if (muticolumn != null) {
                        muticolumn.setRightColumn(getColumnBaseEntity(info));
                    }
                }
                isFirst = false;
            }
        }
    }

    private ColumnBaseEntity getColumnBaseEntity(ChannelEntity.ListEntity.ListEntityInfo info) {
        ColumnBaseEntity bases = new ColumnBaseEntity();
        bases.setUrl(info.getUrl());
        bases.setTitle(info.getTitle());
        bases.setCategoryTitle(info.getCategoryTitle());
        // catch_type and id must be numeric strings; null or other text throws
        // NumberFormatException, which aborts the whole installData call.
        bases.setCatchType(Integer.valueOf(info.getCatch_type()));
        bases.setDescription(info.getDescription());
        bases.setId(Integer.parseInt(info.getId()));
        bases.setLatest(info.getLatest());
        bases.setMedia(info.getMedia());
        bases.setPic(info.getPic());
        bases.setTagName(info.getTag_name());
        // The same latest value fills both latest and latestText.
        bases.setLatestText(info.getLatest());
        bases.setTitle(info.getTitle());
        bases.setSource(info.getSource());
        bases.setPlayerUrl(info.getPlayer_url());
        bases.setIsWeb(info.getIs_web());
        bases.setWebUrl(info.getWebUrl());
        bases.setRightTagName(info.getRight_tag_name());
        return bases;
    }

    /**
     * 作用：将代码标识转译为中文
     */
    private String convString(String id) {
        // An empty or unrecognised id yields "", so the ad row then carries an empty channel
        // label.
        String returnStr = "";
        if (!TextUtils.isEmpty(id)) {
            if (ChannelCategory.MOVIE.equals(id)) {
                returnStr = "电影";
            } else if (ChannelCategory.TV.equals(id)) {
                returnStr = "电视剧";
            } else if (ChannelCategory.VARIETY.equals(id)) {
                returnStr = "综艺";
            } else if (ChannelCategory.ANIME.equals(id)) {
                returnStr = "动漫";
            }
        }
        return returnStr;
    }
}
