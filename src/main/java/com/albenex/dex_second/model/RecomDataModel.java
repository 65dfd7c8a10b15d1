/*
 * Turns one home page InfoEntity response into an ordered flat list of ChannelTemplateBean rows,
 * each tagged with a numeric template type, for a list that shows one row per bean. getRealData is
 * the entry point. It adds the focus banner, the filter bean and the personal headline block, then
 * walks each recommend section in order. Each section gets a title or divider, then an
 * app-recommend row, a headline feed, or picture-column rows plus actors and a change/more row,
 * then any floor advert. The showTitle and showClose flags change the output, so set them before
 * calling getRealData.
 */
package com.albenex.dex_second.model;

import android.text.TextUtils;
import android.util.Log;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.HotEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity;
import com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity.FocusEntity;
import com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity.RecommendEntity;
import com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity.RecommendEntity.ActorEntity;
import com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity;
import com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity.RecommendEntity.ListEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.headline.HeadlinePersonalEntity;
import com.albenex.dex_second.bean.template.ActorBaseEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.bean.template.MutiColumnEntity;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.welnelio.ColumnBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class RecomDataModel {

    /**
     * pic_type values from the server, compared with equals against the item's string: one item
     * per row (a full-width head item), two per row, and three per row.
     */
    private final String COLUMN_ONE = "1";
    private final String COLUMN_TWO = "2";
    private final String COLUMN_THREE = "3";
    //资讯互动标识
    private final String ZXHD = "zxhd";
    /**
     * When false, installData adds no section title rows; non-headline sections then get only a
     * divider row.
     */
    private boolean showTitle = true;
    /**
     * Copied onto every headline list item in addHeadLine, so each headline row's data carries the
     * close flag.
     */
    private boolean showClose = false;
    private boolean hideLine = true;

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
    }

    /**
     * Each call builds a new list, and it reads the app-recommend preference and the advert
     * singleton again, so the result follows their current values.
     */
    public List<ChannelTemplateBean> getRealData(InfoEntity infoEntity) {
        List<ChannelTemplateBean> channelTemplateBeans = installData(infoEntity);

        return channelTemplateBeans;
    }

    /**
     * 替换存在空的剧种的icon地址
     *
     * @param bannerBeans
     * @return
     */
    private List<InfoEntity.BannerEntity> replaceEmptyIcon(List<InfoEntity.BannerEntity> bannerBeans) {
        // Changes the passed banners in place and returns the same list; only banners with an
        // empty icon get a local drawable id, picked from their py code.
        for (InfoEntity.BannerEntity banner : bannerBeans) {
            if (TextUtils.isEmpty(banner.getIcon()))
                banner.setLocalIconId(getIconRes(banner.getPy()));
        }
        return bannerBeans;
    }

    /**
     * Maps a channel py code to a bundled drawable; any other code, including null, yields 0, and
     * replaceEmptyIcon still stores that 0.
     */
    private int getIconRes(String py) {
        int iconId = 0;
        if ("dy".equals(py)) {
            iconId = R.drawable.ys_f_dy;
        } else if ("tv".equals(py)) {
            iconId = R.drawable.ys_f_tv;
        } else if ("dm".equals(py)) {
            iconId = R.drawable.ys_f_dm;
        } else if ("zy".equals(py)) {
            iconId = R.drawable.ys_f_zy;
        } else if ("zb".equals(py)) {
            iconId = R.drawable.ys_f_zb;
        }

        return iconId;
    }

    /**
     * 整理数据
     *
     * @param infoEntity
     * @return
     */
    private List<ChannelTemplateBean> installData(InfoEntity infoEntity) {
        // Read once per build; when true, app-recommend sections (py equal to TYPE_YYTJ) lose both
        // their title row and their template 8 app row.
        boolean filterAppRec = SharedPrefsUtil.getBooleanSafe(MyApplicationLike.mContext, "filterAppRec", false);
        List<ChannelTemplateBean> channelTemplateBeans = new ArrayList<ChannelTemplateBean>();

        // 焦点图
        List<FocusEntity> mFocusEntity = infoEntity.getFocus();
        // Template 5 holds the whole focus list in a single row, not one row per banner.
        if (!ListUtils.isEmpty(mFocusEntity)) {
            ChannelTemplateBean focusTemplate = new ChannelTemplateBean(5, mFocusEntity);
            channelTemplateBeans.add(focusTemplate);
        }
        // Template 26 takes the filter bean as it is, right after the focus row, so it sits above
        // every section.
        if (null != infoEntity.filterBean) {
            ChannelTemplateBean channelTemplateBean = new ChannelTemplateBean(26, infoEntity.filterBean);
            channelTemplateBeans.add(channelTemplateBean);
        }

        //个性化推荐
        HeadlinePersonalEntity mheadlinePersonalEntities = infoEntity.getHl_personal();
        if (null != mheadlinePersonalEntities) {
            // Template 20 carries the personal headline entity; the string names the block, the
            // same name that getHeadLineType maps to 20.
            ChannelTemplateBean channelTemplateBean = new ChannelTemplateBean(20, "hl_personal");
            channelTemplateBean.setPersonalEntity(mheadlinePersonalEntities);
            channelTemplateBeans.add(channelTemplateBean);
        }
        // 推荐数据
        List<RecommendEntity> recommendEntities = infoEntity.getRecommend();
        if (null != recommendEntities) {

            int recommendSize = recommendEntities.size();
            for (int i = 0; i < recommendSize; i++) {
                RecommendEntity recommendEntity = recommendEntities.get(i);
                // A null section is skipped entirely, including its floor advert.
                if (null == recommendEntity)
                    continue;
                String floor = recommendEntity.getFloor();
                String py = recommendEntity.getPy();
                String title = recommendEntity.getName();
                String is_headline = recommendEntity.getIs_headline();
                String is_show_title = recommendEntity.getIs_show_title();
                boolean isHeadline = "1".equals(is_headline) ? true : false;
                List<ListEntity> items = recommendEntity.getList();
                // A section with no items gets no title or content, but a non-headline one still
                // reaches the floor advert check below.
                if (!ListUtils.isEmpty(items)) {
                    // A title is added when the section's is_show_title is not "1" and titles are
                    // on for this model; otherwise non-headline sections get a template 22 divider
                    // and headline sections get nothing before their items.
                    if (!"1".equals(is_show_title) && isShowTitle()) {
                        addTitle(channelTemplateBeans, filterAppRec, recommendEntity);
                    } else if (!isHeadline) {
                        ChannelTemplateBean channelDivider = new ChannelTemplateBean(22, "hl_line");
                        channelTemplateBeans.add(channelDivider);
                    }

                    // With filterAppRec true, an app-recommend section skips this branch and is
                    // laid out by the headline or column branch below, with no title, since
                    // addTitle drops it too.
                    if (ContentType2.TYPE_YYTJ.equals(py) && !filterAppRec) {
                        List<ColumnBaseEntity> columnBeanList = getAppRecomDatas(items, title, py);
                        ChannelTemplateBean appTemplate = new ChannelTemplateBean(8, columnBeanList);
                        channelTemplateBeans.add(appTemplate);
                    } else if (isHeadline) {
                        String floorTitle = recommendEntity.getName();
                        Logger.logDebug("info", "floorTitle = "+floorTitle);
                        List<HotEntity> mhotEntitys = recommendEntity.getHl_hots();
                        // The hot list row (template 21) needs at least five hot entries; with
                        // four or fewer it is left out, while the headline items below are added
                        // either way.
                        if (null != mhotEntitys && (5 <= mhotEntitys.size())) {
                            ChannelTemplateBean channelTemplateBean = new ChannelTemplateBean(21, mhotEntitys);
                            channelTemplateBean.setFloorTitle(floorTitle);
                            channelTemplateBeans.add(channelTemplateBean);
                        }
                        addHeadLine(channelTemplateBeans, recommendEntity, floorTitle);
                    } else {
                        // Only the first group is laid out now; the full group list goes to the
                        // change row, and changeColumnItemInfos can lay out any other group the
                        // same way.
                        List<List<ColumnBaseEntity>> columnBeanLists = processRecommendEntity(recommendEntity);
                        if (null != columnBeanLists) {
                            addColumnItemInfos(channelTemplateBeans, columnBeanLists.get(0));
                        }
                        // Actors go between the first group's rows and the change/more row, so
                        // that order is fixed per section.
                        addActorInfos(channelTemplateBeans, recommendEntity.getActor(), title, py);
                        // 换一换
                        if (null != columnBeanLists) {
                            addChangeOrMore(channelTemplateBeans, columnBeanLists, recommendEntity.getChange_cate(), title, py);
                        }
                    }
                }

                // Headline sections never get a floor advert; their adverts come per item from
                // addHeadLine.
                if (!isHeadline) {
                    addAdData(channelTemplateBeans, floor);
                }
            }
        }
        return channelTemplateBeans;
    }

    /**
     * Adds one row per headline item in list order, followed directly by that item's advert row if
     * it has one, so each advert sits right after its item. Only the headline rows get the
     * section's max and min behot times, the request values for refreshing down and loading up.
     */
    private void addHeadLine(List<ChannelTemplateBean> channelTemplateBeans, RecommendEntity recommendEntity, String floorTitle) {
        List<ListEntity> headLineItems = recommendEntity.getList();
        int headline_size = headLineItems.size();
        for (int i = 0; i < headline_size; i++) {
            ListEntity headlineEntity = headLineItems.get(i);
            // Set on the item entity itself, so the flag also lands on the caller's response data,
            // not only on the row.
            headlineEntity.setShowClose(showClose);
            String headline_type = headlineEntity.getHeadline_type();
            String platform_type = headlineEntity.getPlatform_type();
            HeadLineEntity headLineEntity = headlineEntity.getHeadline();
            if (headLineEntity != null) {

                String max_behot_time = recommendEntity.getMax_behot_time(); // 刷下来请求参数值
                String min_behot_time = recommendEntity.getMin_behot_time(); // 刷上去请求参数值
                int headlineType = getHeadLineType(headline_type);

                // 未知类型不展示
                if ((-1) != headlineType) {
                    // The template number comes from headline_type, and both the mapped type and
                    // the raw headline_type and platform_type are kept on the row.
                    ChannelTemplateBean channelTemplateBean = new ChannelTemplateBean(headlineType, headline_type, platform_type, headLineEntity, headlineEntity);
                    channelTemplateBean.setFloorTitle(floorTitle);
                    channelTemplateBean.setMaxBehotTime(max_behot_time);
                    channelTemplateBean.setMinBehotTime(min_behot_time);
                    channelTemplateBeans.add(channelTemplateBean);
                }
            }
            // 判断是否有资讯广告配置
            ItemEntity headline_ad = headlineEntity.getHeadline_ad();
            if (null != headline_ad) {
                String adType = headline_ad.getAdtype();
                if ("8".equals(adType)) {
                    channelTemplateBeans.add(new ChannelTemplateBean(23, headline_type, platform_type, headLineEntity, headlineEntity));
                } else if ("9".equals(adType)) {
                    channelTemplateBeans.add(new ChannelTemplateBean(24, headline_type, platform_type, headLineEntity, headlineEntity));
                }
            }
        }
    }

    /**
     * Maps headline_type strings to row template numbers, returning -1 for anything unmapped,
     * including null, which addHeadLine skips. hl_hot shares 21 with the hot list row built in
     * installData, and hl_personal shares 20 with the personal block.
     */
    private int getHeadLineType(String headline_type) {
        if ("hl_hot".equals(headline_type)) {
            return 21;
        }
        // 单张小图
        if ("hl_image_1".equals(headline_type)) {
            return 15;
        }
        // 三张图
        if ("hl_image_3".equals(headline_type)) {
            return 16;
        }

        if ("hl_personal".equals(headline_type)) {
            return 20;
        }

        if ("hl_refresh".equals(headline_type)) {
            return 19;
        }
        // 小视频
        if ("hl_video_small".equals(headline_type)) {
            return 17;
        }
        // 大视频
        if ("hl_video_large".equals(headline_type)) {
            return 18;
        }
        //单张大图
        if ("hl_image_large".equals(headline_type)) {
            return 25;
        }
        return -1;
    }

    /**
     * 添加换一换/更多
     *
     * @param channelTemplateBeans
     * @param columns
     */
    private void addChangeOrMore(List<ChannelTemplateBean> channelTemplateBeans, List<List<ColumnBaseEntity>> columns, List<ChangeCateEntity> changeCateEntities,
                                 String categoryTitle, String categoryType) {
        // changeCateEntity stays null when the section has no change_cate entries, and then no row
        // is added.
        ChangeCateEntity changeCateEntity = null;
        boolean canChange = false;
        boolean canMore = false;
        // Only the first change_cate entry is used. More is enabled by a non-empty name; change
        // needs a non-empty change value and a group count other than one. Example: name and
        // change both set but one group gives canMore true and canChange false, so the row shows
        // only more.
        if (!ListUtils.isEmpty(changeCateEntities)) {
            changeCateEntity = changeCateEntities.get(0);
            String more = changeCateEntity.getName();
            canMore = !TextUtils.isEmpty(more);
            String change = changeCateEntity.getChange();
            canChange = !TextUtils.isEmpty(change) && (columns.size() != 1 ? true : false);
        }
        boolean canDisplay = canChange || canMore;
        if (canDisplay && null != changeCateEntity) {
            // Template 7 keeps the whole group list, including the first group already laid out,
            // so paging through it can start from any index.
            ChannelTemplateBean changeOrMoreTemplate = new ChannelTemplateBean(7, categoryTitle, categoryType, changeCateEntity, canChange, canMore);
            changeOrMoreTemplate.setChangeGroupList(columns);
            channelTemplateBeans.add(changeOrMoreTemplate);
        }
    }

    /**
     * 添加标题
     *
     * @param channelTemplateBeans
     * @param filterAppRec
     * @param recommendEntity
     */
    private void addTitle(List<ChannelTemplateBean> channelTemplateBeans, boolean filterAppRec, RecommendEntity recommendEntity) {
        // Template 4 holds the section name and py; hot category chips are converted with the
        // section name as their channel, and the hot category icon is set even when null.
        ChannelTemplateBean titleTemplate = new ChannelTemplateBean(4, recommendEntity.getName(), recommendEntity.getPy());
        List<RecommendEntity.HotCateEntity> hotCateEntites = recommendEntity.getHot_cate();
        if (!ListUtils.isEmpty(hotCateEntites)) {
            titleTemplate.setmHotCateEntites(processHotCateEntity(hotCateEntites, recommendEntity.getName()));
        }
        titleTemplate.setmHoteCateIcon(recommendEntity.getHot_cate_icon());
        String type = recommendEntity.getPy();
        // 应用推荐
        if (ContentType2.TYPE_YYTJ.equals(type)) {
            if (!filterAppRec) {
                channelTemplateBeans.add(titleTemplate);
            }
        } else {
            channelTemplateBeans.add(titleTemplate);
        }
    }

    /**
     * 添加广告位数据
     *
     * @param channelTemplateBeans
     * @param floor
     */
    private void addAdData(List<ChannelTemplateBean> channelTemplateBeans, String floor) {
        // Placement comes from the AdListEntity singleton: a floor gets an advert only when its
        // floor string is in the recommend floor list, and the advert item is then looked up by
        // that floor. A missing floor config, list or info adds nothing.
        AdListEntity.FloorEntity floorEntity = AdListEntity.getInstance().getFloor();
        if (null != floorEntity) {
            List<String> recAdFloor = floorEntity.getRecommend();
            if (null != recAdFloor) {
                if (recAdFloor.contains(floor)) {
                    AdListEntity.InfoEntity infoEntity = AdListEntity.getInstance().getInfo();
                    if (null != infoEntity) {
                        Log.e("info", "floor: " + floor);
                        addAdType(channelTemplateBeans, floor, infoEntity.getRecAdType(floor));
                    }
                }
            }
        }
    }

    /**
     * 添加广告
     *
     * @param channelTemplateBeans
     * @param floor
     * @param recAdtype
     */
    private void addAdType(List<ChannelTemplateBean> channelTemplateBeans, String floor, ItemEntity recAdtype) {
        // The advert's title field is passed on as the image URL. adtype 11 maps to template 9,
        // both 1 and 12 to 11, 2 to 12 and 3 to 13; any other value or a null item adds no row.
        if (null != recAdtype) {
            String adType = recAdtype.getAdtype();
            String imageUrl = recAdtype.getTitle();
            // banner 图广告
            if ("11".equals(adType)) {
                ChannelTemplateBean adTemplate = new ChannelTemplateBean(9, "", "recommend", floor, imageUrl, false);
                channelTemplateBeans.add(adTemplate);
                // 横幅一行一个
            } else if ("1".equals(adType)) {
                ChannelTemplateBean adTemplate = new ChannelTemplateBean(11, "", "recommend", floor, imageUrl, false);
                channelTemplateBeans.add(adTemplate);
                // 横幅一行两个
            } else if ("2".equals(adType)) {
                ChannelTemplateBean adTemplate = new ChannelTemplateBean(12, "", "recommend", floor, imageUrl, false);
                channelTemplateBeans.add(adTemplate);
                // 横幅一行三个
            } else if ("3".equals(adType)) {
                ChannelTemplateBean adTemplate = new ChannelTemplateBean(13, "", "recommend", floor, imageUrl, false);
                channelTemplateBeans.add(adTemplate);
                // 横幅一行一个圆角
            } else if ("12".equals(adType)) {
                ChannelTemplateBean adTemplate = new ChannelTemplateBean(11, "", "recommend", floor, imageUrl, false);
                channelTemplateBeans.add(adTemplate);
            }
        }
    }

    /**
     * 应用推荐数据
     *
     * @return
     */
    private List<ColumnBaseEntity> getAppRecomDatas(List<ListEntity> apprecs, String name, String py) {
        // One entry per item in list order, each tagged with the section name and py; installData
        // puts the whole list into one template 8 row.
        List<ColumnBaseEntity> mDatas = new ArrayList<ColumnBaseEntity>();
        for (int i = 0; i < apprecs.size(); i++) {
            mDatas.add(getColumnBaseEntity(apprecs.get(i), name, py));
        }
        return mDatas;
    }

    /**
     * Copies focus banner fields into column entities, one per banner in order.
     */
    private List<ColumnBaseEntity> getFocusInfo(List<FocusEntity> focusEntities) {
        List<ColumnBaseEntity> columnBeans = new ArrayList<ColumnBaseEntity>();
        for (int i = 0; i < focusEntities.size(); i++) {
            FocusEntity focusEntity = focusEntities.get(i);
            ColumnBaseEntity columnBaseEntity = new ColumnBaseEntity();
            columnBaseEntity.setUrl(focusEntity.getUrl());
            columnBaseEntity.setTitle(focusEntity.getTitle());
            columnBaseEntity.setScore(focusEntity.getScore());
            columnBaseEntity.setPic(focusEntity.getPic());
            columnBaseEntity.setPic_type(focusEntity.getPic_type());
            columnBaseEntity.setDescription(focusEntity.getDescription());
            int id = 0;
            // If getId throws NumberFormatException, the id stays 0 and the banner is still added.
            try {
                id = focusEntity.getId();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            columnBaseEntity.setId(id);
            columnBaseEntity.setLatest(focusEntity.getLatest());
            columnBaseEntity.setMedia(focusEntity.getMedia());
            columnBaseEntity.setTag_name(focusEntity.getTag_name());
            columnBaseEntity.setHd(focusEntity.getHd());
            columnBaseEntity.setTips(focusEntity.getTips());
            columnBaseEntity.setFlag(focusEntity.getFlag());
            columnBeans.add(columnBaseEntity);
        }
        return columnBeans;
    }

    /**
     * 添加推荐影片数据
     *
     * @param channelTemplateBeans
     * @param columnBeans          影片数据源
     */
    private void addColumnItemInfos(List<ChannelTemplateBean> channelTemplateBeans, List<ColumnBaseEntity> columnBeans) {
        // Packs column entities into row templates by pic_type: type 1 gets its own template 0
        // row, type 2 fills left then right of a template 1 row, and type 3 fills left, middle,
        // right of a template 2 row. Row starts follow the list index, shifted by one once a type
        // 1 head has been seen, so the head is expected at index 0, where processRecommendEntity
        // puts it. Other pic_type values are skipped.
        if (!ListUtils.isEmpty(columnBeans)) {
            boolean headImage = false;
            MutiColumnEntity muticolumnEntity = null;
            ColumnBaseEntity columnBaseEntity;
            for (int i = 0; i < columnBeans.size(); i++) {
                columnBaseEntity = columnBeans.get(i);
                String pic_type = columnBaseEntity.getPic_type();
                if (COLUMN_ONE.equals(pic_type)) {
                    headImage = true;
                    ChannelTemplateBean template = new ChannelTemplateBean(0, new MutiColumnEntity(columnBaseEntity));
                    channelTemplateBeans.add(template);
                } else if (COLUMN_TWO.equals(pic_type)) {
                    // Example with a head, [1,2,2,2,2]: the head row, then index 1 starts a row (1
                    // % 2 == 1), 2 fills its right, 3 starts the next row and 4 fills its right.
                    // Without a head, even indexes start rows. Any other index writes into the
                    // current row, so one must already exist.
                    if ((!headImage && (0 == i % 2)) || (headImage && (1 == i % 2))) {
                        muticolumnEntity = new MutiColumnEntity();
                        ChannelTemplateBean template = new ChannelTemplateBean(1, muticolumnEntity);
                        channelTemplateBeans.add(template);
                        muticolumnEntity.setLeftColumn(columnBaseEntity);
                    } else {
                        muticolumnEntity.setRightColumn(columnBaseEntity);
                    }
                } else if (COLUMN_THREE.equals(pic_type)) {
                    // Same scheme for three per row: with a head, indexes 1, 4 and 7 start rows
                    // and 2, 5 and 8 go to the middle; without one, 0, 3 and 6 start rows and 1, 4
                    // and 7 go to the middle.
                    if ((!headImage && (0 == i % 3)) || (headImage && (1 == i % 3))) {
                        muticolumnEntity = new MutiColumnEntity();
                        ChannelTemplateBean template = new ChannelTemplateBean(2, muticolumnEntity);
                        channelTemplateBeans.add(template);
                        muticolumnEntity.setLeftColumn(columnBaseEntity);
                    } else if ((!headImage && (1 == i % 3)) || (headImage && (2 == i % 3))) {
                        muticolumnEntity.setMidColumn(columnBaseEntity);
                    } else {
                        muticolumnEntity.setRightColumn(columnBaseEntity);
                    }
                }
            }
        }
    }

    /**
     * 添加推荐影片相关的演员数据
     *
     * @param channelTemplateBeans
     * @param actorEntitys
     * @param categoryTitle
     * @param categoryType
     */
    private void addActorInfos(List<ChannelTemplateBean> channelTemplateBeans,
                               List<ActorEntity> actorEntitys, String categoryTitle, String categoryType) {
        // Null actors are skipped; the rest go into one template 10 row tagged with the section
        // title and py, and that row is still added when every actor was null.
        if (!ListUtils.isEmpty(actorEntitys)) {
            ActorEntity actor;
            List<ActorBaseEntity> actorBaseEntitys = new ArrayList<ActorBaseEntity>();
            ActorBaseEntity actorBaseEntity;
            for (int i = 0; i < actorEntitys.size(); i++) {
                actor = actorEntitys.get(i);
                if (null != actor) {
                    actorBaseEntity = new ActorBaseEntity();
                    actorBaseEntity.setId(actor.getId());
                    actorBaseEntity.setTitle(actor.getTitle());
                    actorBaseEntity.setPic(actor.getPic());
                    actorBaseEntity.setCategoryTitle(categoryTitle);
                    actorBaseEntity.setCategoryType(categoryType);
                    actorBaseEntitys.add(actorBaseEntity);
                }
            }
            ChannelTemplateBean template = new ChannelTemplateBean(10, new MutiColumnEntity(actorBaseEntitys));
            channelTemplateBeans.add(template);
        }
    }


    /**
     * Copies a server list item into a column entity tagged with the section's title and py.
     * catch_type falls back to 2 when it is not a number. id is parsed directly, so a non-numeric
     * or null id ends the whole build with a NumberFormatException.
     */
    private ColumnBaseEntity getColumnBaseEntity(ListEntity columnEntity, String categoryTitle, String categoryType) {
        ColumnBaseEntity columnBaseEntity = new ColumnBaseEntity();
        columnBaseEntity.setUrl(columnEntity.getUrl());
        columnBaseEntity.setTitle(columnEntity.getTitle());
        int type = 2;
        try {
            type = Integer.parseInt(columnEntity.getCatch_type());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only the exact string "1" sets the action flag; any other value, including null, gives
        // false.
        columnBaseEntity.setIsAction("1".equals(columnEntity.getIs_activity()));
        columnBaseEntity.setSource(columnEntity.getSource());//内容来源
        columnBaseEntity.setRedTagMessage(columnEntity.getRed_message());//专题红色标签文字
        columnBaseEntity.setTag_name(columnEntity.getTag_name());//专题标签类型
        columnBaseEntity.setCatch_type(type);
        columnBaseEntity.setDescription(columnEntity.getDescription());
        columnBaseEntity.setId(Integer.parseInt(columnEntity.getId()));
        columnBaseEntity.setLatest(columnEntity.getLatest());
        columnBaseEntity.setMedia(columnEntity.getMedia());
        columnBaseEntity.setPic(columnEntity.getPic());
        columnBaseEntity.setPic_type(columnEntity.getPic_type());
        columnBaseEntity.setScore(columnEntity.getScore());
        columnBaseEntity.setTitle(columnEntity.getTitle());
        columnBaseEntity.setUrl(columnEntity.getUrl());
        columnBaseEntity.setPlayer_url(columnEntity.getPlayer_url());
        columnBaseEntity.setIs_detail(columnEntity.getIs_detail());
        columnBaseEntity.setIs_custom(columnEntity.getIs_custom());
        columnBaseEntity.setCategoryTitle(categoryTitle);
        columnBaseEntity.setCategoryType(categoryType);
        columnBaseEntity.setOld_tvid(columnEntity.getOld_tvid());
        columnBaseEntity.setHd(columnEntity.getHd());
        columnBaseEntity.setPublish(columnEntity.getPublish());
        columnBaseEntity.setYb(columnEntity.getYb());
        columnBaseEntity.setDiscount(columnEntity.getDiscount());
        columnBaseEntity.setIsPay(columnEntity.getIsPay());
        columnBaseEntity.setName(columnEntity.getName());
        columnBaseEntity.setIcon(columnEntity.getIcon());
        columnBaseEntity.setTips(columnEntity.getTips());
        columnBaseEntity.setFlag(columnEntity.getFlag());
        columnBaseEntity.setIs_qcloud(columnEntity.getIs_qcloud());
        columnBaseEntity.setQcloud_source(columnEntity.getQcloud_source());

        return columnBaseEntity;
    }

    /**
     * Lays out one already-built group, such as an entry of the list kept on the change row, into
     * a fresh list of row templates with the same pic_type rules; an empty group yields an empty
     * list.
     */
    public List<ChannelTemplateBean> changeColumnItemInfos(
            List<ColumnBaseEntity> columnBaseEntitys) {
        List<ChannelTemplateBean> mChannelTemplateBeans = new ArrayList<ChannelTemplateBean>();
        addColumnItemInfos(mChannelTemplateBeans, columnBaseEntitys);
        return mChannelTemplateBeans;
    }

    /**
     * 按类型整理影片数据
     *
     * @param recommendEntity
     * @return
     */
    private List<List<ColumnBaseEntity>> processRecommendEntity(RecommendEntity recommendEntity) {
        // Splits a section's items into display groups for change paging. Items are bucketed by
        // pic_type, dropping null items and other types. Each group is then filled from the
        // buckets, and groups whose shape differs from the first are dropped. Returns null only
        // when the section has no items.
        String py = recommendEntity.getPy();
        String name = recommendEntity.getName();
        List<ListEntity> listEntities = recommendEntity.getList();
        if (!ListUtils.isEmpty(listEntities)) {
            ListEntity itemEntity;
            List<ColumnBaseEntity> pictureType1ColumnBases = null;
            List<ColumnBaseEntity> pictureType2ColumnBases = null;
            List<ColumnBaseEntity> pictureType3ColumnBases = null;
            ColumnBaseEntity columnBaseEntity;

            String pic_type;
            int lenght = listEntities.size();
            for (int i = 0; i < lenght; i++) {
                itemEntity = listEntities.get(i);
                if (null != itemEntity) {
                    columnBaseEntity = getColumnBaseEntity(itemEntity, name, py);
                    pic_type = itemEntity.getPic_type();
                    if (COLUMN_ONE.equals(pic_type)) {
                        if (null == pictureType1ColumnBases) {
                            pictureType1ColumnBases = new ArrayList<ColumnBaseEntity>();
                        }
                        pictureType1ColumnBases.add(columnBaseEntity);
                    } else if (COLUMN_TWO.equals(pic_type)) {
                        if (null == pictureType2ColumnBases) {
                            pictureType2ColumnBases = new ArrayList<ColumnBaseEntity>();
                        }
                        pictureType2ColumnBases.add(columnBaseEntity);
                    } else if (COLUMN_THREE.equals(pic_type)) {
                        if (null == pictureType3ColumnBases) {
                            pictureType3ColumnBases = new ArrayList<ColumnBaseEntity>();
                        }
                        pictureType3ColumnBases.add(columnBaseEntity);
                    }
                }
            }
            // 每组显示个数以后台num参数为准，为0时全部放在一组
            String num = recommendEntity.getNum();
            // A missing or unparseable num also ends up as 0 here.
            int columnNum = 0;
            if (!TextUtils.isEmpty(num)) {
                try {
                    columnNum = Integer.parseInt(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<ColumnBaseEntity> columnBaseEntities;
            // The group count is the ceiling of the raw item count over num, counting null and
            // unknown-type items too. Example: 8 items with num 3 give 8 / 3 + 1 = 3 groups; with
            // num 0 it is one group whose inner loop runs 8 times.
            int columnLenght = lenght;
            if (0 == columnNum) {
                columnNum = lenght;
                columnLenght = 1;
            } else {
                if ((lenght % columnNum) == 0) {
                    columnLenght = lenght / columnNum;
                } else {
                    columnLenght = lenght / columnNum + 1;
                }
            }
            List<List<ColumnBaseEntity>> columnList = new ArrayList<List<ColumnBaseEntity>>();
            for (int i = 0; i < columnLenght; i++) {
                columnBaseEntities = new ArrayList<ColumnBaseEntity>();
                columnList.add(columnBaseEntities);

                // 第一项是否已经加入
                boolean addFirst = false;
                // Each pass can take one item from the two-column bucket and one from the
                // three-column bucket, so a group can exceed num items when both hold entries. A
                // type 1 item can only be taken on the first pass, so each group holds at most
                // one, at position 0. remove(0) uses up the buckets, so later groups get what is
                // left and may be short or empty.
                for (int j = 0; j < columnNum; j++) {
                    if (!addFirst) {
                        if (!ListUtils.isEmpty(pictureType1ColumnBases)) {
                            columnBaseEntities.add(pictureType1ColumnBases
                                    .remove(0));
                            addFirst = true;
                        } else {
                            if (!ListUtils.isEmpty(pictureType2ColumnBases)) {
                                columnBaseEntities.add(pictureType2ColumnBases
                                        .remove(0));
                            }

                            if (!ListUtils.isEmpty(pictureType3ColumnBases)) {
                                columnBaseEntities.add(pictureType3ColumnBases
                                        .remove(0));
                            }
                        }
                    } else {
                        if (!ListUtils.isEmpty(pictureType2ColumnBases)) {
                            columnBaseEntities.add(pictureType2ColumnBases
                                    .remove(0));
                        }

                        if (!ListUtils.isEmpty(pictureType3ColumnBases)) {
                            columnBaseEntities.add(pictureType3ColumnBases
                                    .remove(0));
                        }
                    }
                }
            }

            int lenghtForColumnList = columnList.size();
            // Example: num 4 with one type 1 and seven type 2 items gives group 0 = [1,2,2,2] and
            // group 1 = [2,2,2,2]. Group 1 has the same size but a different pic_type at position
            // 0, so it is removed and one group remains.
            if (1 < lenghtForColumnList) {
                // 版式校验，排除每组之间类型不同的问题
                List<ColumnBaseEntity> baseColumns = columnList.get(0);
                // The loop runs over a copy, so removing from columnList does not shift the
                // indexes being visited; group 0 is compared with itself and is always kept.
                List<List<ColumnBaseEntity>> innerColumnList = new ArrayList<List<ColumnBaseEntity>>(
                        columnList);
                int innerLenght = baseColumns.size();
                List<ColumnBaseEntity> copyColumns;
                for (int i = 0; i < lenghtForColumnList; i++) {
                    copyColumns = innerColumnList.get(i);
                    int copyLenght = copyColumns.size();
                    if (innerLenght == copyLenght) {
                        for (int j = 0; j < innerLenght; j++) {
                            if (!baseColumns.get(j).getPic_type()
                                    .equals(copyColumns.get(j).getPic_type())) {
                                columnList.remove(copyColumns);
                            }
                        }
                    } else {
                        columnList.remove(copyColumns);
                    }
                }
            }

            return columnList;
        }

        return null;
    }

    /**
     * Converts server hot category entries into template HotCateEntity objects, one per entry in
     * order, each with its channel set to the given section name. Long and short value blocks are
     * copied field by field only when present, and stay unset otherwise.
     */
    private List<HotCateEntity> processHotCateEntity(
            List<com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity.RecommendEntity.HotCateEntity> netHots, String channel) {
        List<HotCateEntity> hotCateEntries = new ArrayList<HotCateEntity>();
        HotCateEntity hotCateEntity;
        for (com.albenex.dex_second.bean.entity.IndexEntity.InfoEntity.RecommendEntity.HotCateEntity netHot : netHots) {
            hotCateEntity = new HotCateEntity();
            hotCateEntity.setChannel(channel);
            hotCateEntity.setName(netHot.getName());
            hotCateEntity.setType(netHot.getType());
            hotCateEntity.setValue(netHot.getValue());
            if (null != netHot.getLongValue()) {
                HotCateEntity.LongValueEntity longValueEntity = new HotCateEntity.LongValueEntity();
                longValueEntity.setName(netHot.getLongValue().getName());
                longValueEntity.setCate(netHot.getLongValue().getCate());
                longValueEntity.setCatepy(netHot.getLongValue().getCatepy());
                longValueEntity.setDist(netHot.getLongValue().getDist());
                longValueEntity.setDistpy(netHot.getLongValue().getDistpy());
                longValueEntity.setState(netHot.getLongValue().getState());
                longValueEntity.setStatepy(netHot.getLongValue().getStatepy());
                longValueEntity.setYear(netHot.getLongValue().getYear());
                longValueEntity.setYearpy(netHot.getLongValue().getYearpy());
                longValueEntity.setSource(netHot.getLongValue().getSource());
                longValueEntity.setSourcepy(netHot.getLongValue().getSourcepy());
                hotCateEntity.setLongValue(longValueEntity);
            }
            if (null != netHot.getShortValue()) {
                HotCateEntity.ShortValueEntity shortValueEntity = new HotCateEntity.ShortValueEntity();
                shortValueEntity.setName(netHot.getShortValue().getName());
                shortValueEntity.setSv(netHot.getShortValue().getSv());
                shortValueEntity.setSvid(netHot.getShortValue().getSvid());
                hotCateEntity.setShortValue(shortValueEntity);
            }

            hotCateEntries.add(hotCateEntity);
        }
        return hotCateEntries;
    }
}
