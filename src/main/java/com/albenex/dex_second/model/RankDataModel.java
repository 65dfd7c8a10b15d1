/*
 * Flattens ranking data into one ordered list of ChannelTemplateBean rows for display. For each
 * category it appends a header row of view type 4 carrying any hot-category tags, then
 * three-column item rows, then an advert row when the shared ad configuration lists the category's
 * floor. Items are converted to ColumnBaseEntity, grouped by picture type, then packed three to a
 * MutiColumnEntity. Apart from its picture-type constants the class holds no state, so one
 * instance can be reused.
 */
package com.albenex.dex_second.model;

import android.util.Log;

import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.secondex.RankInfo;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.bean.template.MutiColumnEntity;
import com.albenex.util.ListUtils;
import com.welnelio.ColumnBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class RankDataModel {

    /**
     * Picture-type codes compared against each item's pic_type; only the three-column code
     * currently leads to rows being built.
     */
    private final String COLUMN_ONE = "1";
    private final String COLUMN_TWO = "2";
    private final String COLUMN_THREE = "3";

    public RankDataModel() {
    }

    /**
     * Returns a new list on every call; a null info bean or null data list yields an empty list
     * rather than null.
     */
    public List<ChannelTemplateBean> getRealData(RankInfo.InfoBean data) {
        return installData(data);
    }

    private List<ChannelTemplateBean> installData(RankInfo.InfoBean data) {
        List<ChannelTemplateBean> dataList = new ArrayList<>();
        if (data != null && data.getData() != null) {
            for(int i = 0; i < data.getData().size(); i++) {
                RankInfo.InfoBean.DataBean dataBean = data.getData().get(i);
                // Null categories are skipped, so they add no header, items or advert.
                if (null != dataBean) {

                    // 增加标签
                    ChannelTemplateBean mChannelItem = new ChannelTemplateBean(4, dataBean.getName(),
                            dataBean.getPy(), dataBean.getType(), dataBean.getChannel());

                    if (!ListUtils.isEmpty(dataBean.getHot_cate())) {
                        mChannelItem.setmHotCateEntites(processHotCateEntity(dataBean.getHot_cate(), dataBean.getChannel()));
                    }

                    // Adding the header first fixes the per-category order as header, item rows,
                    // advert.
                    dataList.add(mChannelItem);
                    if (!ListUtils.isEmpty(dataBean.getList())) {
                        addColumnItemInfos(dataList, dataBean.getList(), dataBean.getName(), dataBean.getPy());
                    }

                    //添加广告数据
                    addAdData(dataList, dataBean.getFloor());
                }
            }
        }
        return dataList;
    }

    /**
     * Reads the AdListEntity singleton, so the result depends on ad configuration loaded before
     * this call. If the floor is not in the rank-home floor list, or any level of that config is
     * missing, nothing is added. Otherwise the ad type picks the view type: "11" gives 9, "1"
     * gives 11, "2" gives 12, "3" gives 13, with the item's title passed as the template flag.
     */
    private void addAdData(List<ChannelTemplateBean> dataList, String floor) {
        AdListEntity.FloorEntity mFloorEntity = AdListEntity.getInstance().getFloor();
        if (mFloorEntity == null) {
            return;
        }

        List<String> mCustomChannel = mFloorEntity.getRank_Home();
        if (mCustomChannel == null) {
            return;
        }

        if (mCustomChannel.contains(floor)) {
            AdListEntity.InfoEntity mAdEntity = AdListEntity.getInstance().getInfo();
            if (mAdEntity != null) {
                Log.w("info", "排行榜广告 floor: "+floor+" 层");
                ItemEntity mItem = mAdEntity.getRankHomeAdType(floor);
                if (mItem != null) {
                    String adType = mItem.getAdtype();
                    String templateFlag = mItem.getTitle();
                    if ("11".equals(adType)) {
                        dataList.add(new ChannelTemplateBean(9, "", "rank_home", floor, templateFlag, false));
                    } else if ("1".equals(adType)) {
                        dataList.add(new ChannelTemplateBean(11, "", "rank_home", floor,
                                templateFlag, false));
                    } else if ("2".equals(adType)) {
                        dataList.add(new ChannelTemplateBean(12, "", "rank_home", floor, templateFlag, false));
                    } else if ("3".equals(adType)) {
                        dataList.add(new ChannelTemplateBean(13, "", "rank_home", floor, templateFlag, false));
                    } else {
                        Log.e("info", "排行榜：" + floor + "楼不存在此类型广告");
                    }
                } else {
                    Log.e("info", "不存在广告实体");
                }
            }
        }
    }

    /**
     * Packs each group into rows by position: indexes 0, 3, 6 start a new MutiColumnEntity in the
     * left slot and the next two fill middle and right. With five entries, rows hold [0,1,2] and
     * [3,4], and the second row's right slot stays unset.
     */
    private void addColumnItemInfos(List<ChannelTemplateBean> dataList, List<RankInfo.InfoBean.DataBean.ListBean> colsList,
                                    String categoryTitle, String categoryType) {
        List<List<ColumnBaseEntity>> groupColumnData = groupingData(colsList, categoryTitle, categoryType);
        if(ListUtils.isEmpty(groupColumnData)) {
            return;
        }
        for(int index = 0; index < groupColumnData.size(); index++) {
            List<ColumnBaseEntity> group = groupColumnData.get(index);
            MutiColumnEntity mutiColumnEntity = null;
            for(int i = 0; i < group.size(); i++) {
                ColumnBaseEntity columnBaseEntity = group.get(i);
                if(COLUMN_ONE.equals(columnBaseEntity.getPic_type())) {

                }else if (COLUMN_TWO.equals(columnBaseEntity.getPic_type())) {

                }else if (COLUMN_THREE.equals(columnBaseEntity.getPic_type())) {
                    if (i % 3 == 0) {
                        mutiColumnEntity = new MutiColumnEntity();
                        // The row is appended before its middle and right slots are filled; later
                        // setters update the same object already in the list.
                        dataList.add(new ChannelTemplateBean(2, mutiColumnEntity));
                        mutiColumnEntity.setLeftColumn(columnBaseEntity);
                    } else if (i % 3 == 1) {
                        mutiColumnEntity.setMidColumn(columnBaseEntity);
                    } else if (i % 3 == 2) {
                        mutiColumnEntity.setRightColumn(columnBaseEntity);
                    }
                }
            }
        }
    }

    /**
     * Only pic_type "3" entries are collected, all into one list created on the first match, so
     * the result holds at most one group; with no such entries it is empty and the caller adds no
     * rows.
     */
    private List<List<ColumnBaseEntity>> groupingData(List<RankInfo.InfoBean.DataBean.ListBean> colsList,
                                                      String categoryTitle, String categoryType) {
        List<List<ColumnBaseEntity>> columnInfoList = new ArrayList<>();
        List<ColumnBaseEntity> threeColumn = null;
        for(int i = 0; i < colsList.size(); i++) {
            RankInfo.InfoBean.DataBean.ListBean colsBean = colsList.get(i);
            if(colsBean == null) {
                continue;
            }
            // Conversion runs for every non-null entry before the type check, so an entry of any
            // picture type with a non-numeric id makes the whole build throw.
            ColumnBaseEntity columnEntity = getColumnBaseEntity(colsBean, categoryTitle, categoryType);
            if (COLUMN_ONE.equals(colsBean.getPic_type())) {

            }else if (COLUMN_TWO.equals(colsBean.getPic_type())) {

            } else if (COLUMN_THREE.equals(colsBean.getPic_type())) {
                if(threeColumn == null) {
                    threeColumn = new ArrayList<>();
                    columnInfoList.add(threeColumn);
                }
                threeColumn.add(columnEntity);
            }
        }

        return columnInfoList;
    }

    private ColumnBaseEntity getColumnBaseEntity(RankInfo.InfoBean.DataBean.ListBean bean, String categoryTitle, String categoryType) {
        ColumnBaseEntity columnEntity = new ColumnBaseEntity();
        columnEntity.setCategoryTitle(categoryTitle);
        columnEntity.setCategoryType(categoryType);
        columnEntity.setUrl(bean.getUrl());
        columnEntity.setTitle(bean.getTitle());
        // Falls back to catch type 2 when the value is null or not an integer: "abc" gives 2,
        // while "5" gives 5.
        int catchType = 2;
        try {
            catchType = Integer.parseInt(bean.getCatch_type());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        columnEntity.setCatch_type(catchType);
        columnEntity.setIsAction(false);
        columnEntity.setTag_name(bean.getTag_name());
        columnEntity.setDescription(bean.getDescription());
        // Unlike catch_type, the id is parsed with no fallback, so a null or non-numeric id
        // propagates NumberFormatException out of getRealData.
        columnEntity.setId(Integer.parseInt(bean.getId()));
        columnEntity.setMedia(bean.getMedia());
        columnEntity.setPic(bean.getPic());
        columnEntity.setPic_type(bean.getPic_type());
        columnEntity.setScore(bean.getScore());
        columnEntity.setOrder_num(bean.getOrder_num());
        // Fields with no counterpart in rank items are set to empty strings rather than left null.
        columnEntity.setSource("");
        columnEntity.setRedTagMessage("");
        columnEntity.setLatest("");
        columnEntity.setPlayer_url("");
        columnEntity.setIs_detail("");
        columnEntity.setIs_custom("");
        columnEntity.setOld_tvid("");
        columnEntity.setHd("");
        return columnEntity;
    }

    /**
     * Copies each hot category and stamps it with the parent category's channel; installData calls
     * this only for a non-empty list.
     */
    private List<HotCateEntity> processHotCateEntity(List<RankInfo.InfoBean.DataBean.HotCateBean> hotCateList, String channel) {
        List<HotCateEntity> mList = new ArrayList<>();
        for (RankInfo.InfoBean.DataBean.HotCateBean cate : hotCateList) {
            HotCateEntity mEntity = new HotCateEntity();
            mEntity.setName(cate.getName());
            mEntity.setType(cate.getType());
            mEntity.setValue(cate.getValue());
            mEntity.setChannel(channel);
            mList.add(mEntity);
        }

        return mList;
    }
}
