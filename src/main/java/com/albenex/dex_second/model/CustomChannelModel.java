/*
 * Turns a channel's index data into a flat list of ChannelTemplateBean rows, each tagged with an
 * int layout code. The first focus entry becomes a code-0 row. Each recommend section adds a
 * code-4 header and then its items. The items are grouped by picture type and cut into one-, two-
 * or three-cell rows with codes 0, 1 and 2. An ad placeholder row (code 9, 11, 12 or 13) may
 * follow a section when the AdCustomListEntity singleton lists that section's floor.
 */
package com.albenex.dex_second.model;

import android.util.Log;

import com.albenex.bean.AdCustomListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.MutiColumnEntity;
import com.albenex.util.ListUtils;
import com.welnelio.ColumnBaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义频道数据组装
 *
 */
public class CustomChannelModel {
    /**
     * 一列模板
     */
    private static final String COLUMN_ONE = "1";
    /**
     * 两列模板
     */
    private static final String COLUMN_TWO = "2";
    /**
     * 三列模板
     */
    private static final String COLUMN_THREE = "3";

    public List<ChannelTemplateBean> getRealData(IndexEntity.InfoEntity infoEntity) {
        return installData(infoEntity);
    }

    /**
     * Builds rows in display order: the focus row, then for each section its header, its items and
     * its optional ad.
     */
    private List<ChannelTemplateBean> installData(IndexEntity.InfoEntity infoEntity) {
        List<ChannelTemplateBean> realDatas = new ArrayList<ChannelTemplateBean>();
        List<IndexEntity.InfoEntity.FocusEntity> list_focus = infoEntity.getFocus();
        // When the recommend list is null the method returns early, so only the focus row, if
        // there is one, comes back.
        if (list_focus!= null && infoEntity.getFocus().size() >0){
            realDatas.add(new ChannelTemplateBean(0,getFocusInfo(infoEntity.getFocus())));
        }
        List<IndexEntity.InfoEntity.RecommendEntity> list_recom = infoEntity.getRecommend();
        if (list_recom == null){
            return realDatas;
        }
        for (int i = 0; i < infoEntity.getRecommend().size(); i++) {
            IndexEntity.InfoEntity.RecommendEntity recommendInfo = infoEntity.getRecommend().get(i);
            if (recommendInfo == null) {
                continue;
            }
            String adCustomFloor = recommendInfo.getFloor();
            // The header is added even for sections whose list is empty.
            realDatas.add(new ChannelTemplateBean(4,recommendInfo.getName(),recommendInfo.getPy()));
            if (ListUtils.isEmpty(recommendInfo.getList())) {
                continue;
            }
            //i层原生数据
            if (!"yytjV4".equals(recommendInfo.getPy())) {
                addColumnItemInfos(realDatas, recommendInfo.getList(), recommendInfo.getName(),recommendInfo.getPy());
            }

            //获取广告数据
            AdCustomListEntity.FloorEntity floorAdEntity = AdCustomListEntity.getInstance().getFloor();
            if (floorAdEntity == null) {
                continue;
            }
            List<String> customchannelid = floorAdEntity.getCustomchannel();
            // An ad is placed only when the section's floor is in the customchannel list. The ad
            // type then picks the code: "11" gives 9, and "1", "2" and "3" give 11, 12 and 13. Any
            // other type adds nothing and is only logged.
            if (customchannelid != null && customchannelid.contains(adCustomFloor)) {
                AdCustomListEntity.InfoEntity adInfoEntity = AdCustomListEntity.getInstance().getInfo();
                if (adInfoEntity == null) {
                    continue;
                }
                ItemEntity itemEntity = adInfoEntity.getCustomChannelAdType(adCustomFloor);
                if (itemEntity != null) {
                    String adType = itemEntity.getAdtype();
                    String adAlt = itemEntity.getTitle();
                    if ("11".equals(adType)) {
                        realDatas.add(new ChannelTemplateBean(9, "", "customchannel", adCustomFloor, adAlt, false));
                    }else if (COLUMN_ONE.equals(adType)){
                        realDatas.add(new ChannelTemplateBean(11,"","customchannel",adCustomFloor,adAlt,false));
                    }else if (COLUMN_TWO.equals(adType)){
                        realDatas.add(new ChannelTemplateBean(12,"","customchannel",adCustomFloor,adAlt,false));
                    }else if (COLUMN_THREE.equals(adType)){
                        realDatas.add(new ChannelTemplateBean(13,"","customchannel",adCustomFloor,adAlt,false));
                    }else {
                        Log.e("info",  "不支持类型自定义频道广告");
                    }

                } else {
                    Log.e("info",  "error -- 不支持类型广告");
                }
            }

        }

        return realDatas;
    }

    /**
     * Only the first focus entry is used, and an empty or null list gives null. Its row is never
     * marked as an action.
     */
    private MutiColumnEntity getFocusInfo(List<IndexEntity.InfoEntity.FocusEntity> focusInfos){
        if (focusInfos == null || focusInfos.size() < 1) {
            return null;
        }
        IndexEntity.InfoEntity.FocusEntity entity = focusInfos.get(0);
        ColumnBaseEntity columnBaseEntity = new ColumnBaseEntity();
        columnBaseEntity.setIsAction(false);
        columnBaseEntity.setUrl(entity.getUrl());
        columnBaseEntity.setTitle(entity.getTitle());
        columnBaseEntity.setScore(entity.getScore());
        columnBaseEntity.setPic(entity.getPic());
        columnBaseEntity.setPic_type(entity.getPic_type());
        columnBaseEntity.setDescription(entity.getDescription());
        columnBaseEntity.setIs_detail(entity.getIs_detail());
        int id = 0;
        // If reading the id throws NumberFormatException, the id falls back to 0.
        try {
            id = entity.getId();
        } catch (NumberFormatException e) {
            id = 0;
            e.printStackTrace();
        }
        columnBaseEntity.setId(id);
        columnBaseEntity.setLatest(entity.getLatest());
        columnBaseEntity.setMedia(entity.getMedia());
        columnBaseEntity.setTag_name(entity.getTag_name());
         return new MutiColumnEntity(columnBaseEntity);
    }



    /**
     * Each group holds items of one picture type, so a position inside the group decides the cell.
     * In a two-column group of 5 items this gives rows (0,1), (2,3) and (4); in a three-column
     * group of 7 items it gives (0,1,2), (3,4,5) and (6). A short last row keeps its missing cells
     * unset.
     */
    private void addColumnItemInfos(List<ChannelTemplateBean> realDatas, List<IndexEntity.InfoEntity.RecommendEntity.ListEntity> listEntity, String categoryTitle, String categoryType) {
        List<List<ColumnBaseEntity>> mData = groupingData(listEntity, categoryTitle, categoryType);
        if (!ListUtils.isEmpty(mData)) {
            for (int j = 0; j < mData.size(); j++) {
                List<ColumnBaseEntity> list = mData.get(j);
                MutiColumnEntity columnEntity = null;
                for (int i = 0; i < list.size(); i++) {
                    ColumnBaseEntity entity = list.get(i);
                    if (COLUMN_ONE.equals(entity.getPic_type())) {
                        realDatas.add(new ChannelTemplateBean(0, new MutiColumnEntity(entity)));
                    } else if (COLUMN_TWO.equals(entity.getPic_type())) {
                            if (i % 2 == 0) {
                                columnEntity = new MutiColumnEntity();
                                realDatas.add(new ChannelTemplateBean(1, columnEntity));
                                columnEntity.setLeftColumn(entity);
                            } else {
                                if (columnEntity != null) {
                                    columnEntity.setRightColumn(entity);
                                }
                            }
                    } else if (COLUMN_THREE.equals(entity.getPic_type())) {
                                if (i % 3 == 0) {
                                    columnEntity = new MutiColumnEntity();
                                    realDatas.add(new ChannelTemplateBean(2, columnEntity));
                                    columnEntity.setLeftColumn(entity);
                                } else if (i % 3 == 1) {
                                    if (columnEntity != null) {
                                        columnEntity.setMidColumn(entity);
                                    }
                                } else if (i % 3 == 2) {
                                    if (columnEntity != null) {
                                        columnEntity.setRightColumn(entity);
                                    }
                                }
                            }
                }
            }
        }
    }

    /**
     * Sorts items into buckets by picture type and returns the buckets in the order each was first
     * created. A type-"1" item gets its own bucket only if no earlier item set isFristColumnOne to
     * false, and later type-"1" items share another bucket. For types [1,2,1,3,2] the buckets are
     * [1], [2,2], [1], [3]. For [2,1] the "1" goes to the shared bucket. Null items are skipped,
     * and items of any other type are dropped.
     */
    private List<List<ColumnBaseEntity>> groupingData(List<IndexEntity.InfoEntity.RecommendEntity.ListEntity> list, String categoryTitle, String categoryType) {
        List<List<ColumnBaseEntity>> mData = new ArrayList<>();
        List<ColumnBaseEntity> columnOneEntities = null;
        // 非首个条目的一列数据
        List<ColumnBaseEntity> otherColumnOneEntities = null;
        List<ColumnBaseEntity> columnTwoEntities = null;
        List<ColumnBaseEntity> columnThreeEntities = null;
        boolean isFristColumnOne = true;
        IndexEntity.InfoEntity.RecommendEntity.ListEntity entity;
        for (int i = 0; i < list.size(); i++) {
            entity = list.get(i);
            if (entity == null) {
                continue;
            }
             ColumnBaseEntity columnBaseEntity = getColumnBaseEntity(entity, categoryTitle,categoryType);
            if (COLUMN_ONE.equals(entity.getPic_type())) {
                if (isFristColumnOne) {
                    isFristColumnOne = false;
                    if (columnOneEntities == null) {
                        columnOneEntities = new ArrayList<>();
                        mData.add(columnOneEntities);
                    }
                    columnOneEntities.add(columnBaseEntity);
                } else {
                    if (otherColumnOneEntities == null) {
                        otherColumnOneEntities = new ArrayList<>();
                        mData.add(otherColumnOneEntities);
                    }
                    otherColumnOneEntities.add(columnBaseEntity);
                }
            } else if (COLUMN_TWO.equals(entity.getPic_type())) {
                isFristColumnOne = false;
                if (columnTwoEntities == null) {
                    columnTwoEntities = new ArrayList<>();
                    mData.add(columnTwoEntities);
                }
                columnTwoEntities.add(columnBaseEntity);

            } else if (COLUMN_THREE.equals(entity.getPic_type())) {
                isFristColumnOne = false;
                if (columnThreeEntities == null) {
                    columnThreeEntities = new ArrayList<>();
                    mData.add(columnThreeEntities);
                }
                columnThreeEntities.add(columnBaseEntity);
            }
        }
        return mData;
    }

    /**
     * Copies one list entry into a ColumnBaseEntity and adds the section title and type.
     * catch_type falls back to 2 when it is null or not a number. isAction is true only when
     * is_activity equals "1".
     */
    private ColumnBaseEntity getColumnBaseEntity(IndexEntity.InfoEntity.RecommendEntity.ListEntity entity, String categoryTitle, String categoryType) {
        ColumnBaseEntity columnBaseEntity = new ColumnBaseEntity();
        columnBaseEntity.setUrl(entity.getUrl());
        columnBaseEntity.setTitle(entity.getTitle());
        int catch_type = 2;
        try {
            catch_type = Integer.parseInt(entity.getCatch_type());
        } catch (NumberFormatException e) {
            catch_type = 2;
            e.printStackTrace();
        }
        columnBaseEntity.setIsAction("1".equals(entity.getIs_activity()));
        columnBaseEntity.setSource(entity.getSource());
        columnBaseEntity.setRedTagMessage(entity.getRed_message());
        columnBaseEntity.setTag_name(entity.getTag_name());
        columnBaseEntity.setCatch_type(catch_type);
        columnBaseEntity.setDescription(entity.getDescription());
        // The id must be a decimal integer string, because Integer.parseInt here has no fallback
        // and throws NumberFormatException out of the whole build.
        columnBaseEntity.setId(Integer.parseInt(entity.getId()));
        columnBaseEntity.setLatest(entity.getLatest());
        columnBaseEntity.setMedia(entity.getMedia());
        columnBaseEntity.setPic(entity.getPic());
        columnBaseEntity.setPic_type(entity.getPic_type());
        columnBaseEntity.setScore(entity.getScore());
        columnBaseEntity.setTitle(entity.getTitle());
        columnBaseEntity.setUrl(entity.getUrl());
        columnBaseEntity.setIs_detail(entity.getIs_detail());
        columnBaseEntity.setCategoryTitle(categoryTitle);
        columnBaseEntity.setCategoryType(categoryType);
        columnBaseEntity.setPlayer_url(entity.getPlayer_url());

        return columnBaseEntity;
    }

}
