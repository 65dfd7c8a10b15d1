/*
 * Describes one row of a channel page list, where viewType picks the kind of row and each
 * constructor fills only the fields that kind uses, leaving the rest at their defaults. Rows cover
 * category headers with change and more options, filter rows, multi-column content, headline
 * items, ad floors, and lists of app recommendations, sliding focus items or hot entries. Other
 * state is set through setters after construction: left and right ad data with a separate init
 * flag per side, whether the ad is shown, the change index, behot times, floor title and a click
 * listener.
 */
package com.albenex.dex_second.bean.template;

import android.view.View;

import com.albenex.bean.HotEntity;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.headline.HeadlinePersonalEntity;
import com.welnelio.ColumnBaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelTemplateBean implements Serializable{

    /**
     * Decides which other fields matter; the List and filter constructors compare it against 5, 8,
     * 21 and 26 to choose where their argument goes.
     */
    private int viewType;
    private MutiColumnEntity columnEntity;
    private String categoryTitle;
    private String categoryType;
    /**
     * Both default to false and only the change-category constructor sets them.
     */
    private boolean hasChange = false;
    private boolean hasMore = false;
    /**
     * No initialiser, so this stays null until setmHotCateEntites is called.
     */
    private List<HotCateEntity> mHotCateEntites;//热门分类
    private String mHoteCateIcon;//热门分类icon
    private IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity mChangeCateEntity;

    /**
     * No constructor sets it, so it stays 0 until setChangeIndex is called.
     */
    private int changeIndex;
    private String mAdPosId;//广告posid
    private String mAdPage;//广告page
    private String mAdFloor;//广告floor
    private String mAdFloorTiltle;//广告楼层名
    /**
     * isAd is fixed at construction and only the ad constructor sets it; isShowAd starts false and
     * changes only through setShowAd.
     */
    private boolean isAd = false;//是否是广告
    private boolean isShowAd = false;//是否显示广告

    /**
     * Initialised empty so getAppRecomEntity returns a list, not null, when the List constructor
     * routes its data elsewhere.
     */
    private List<ColumnBaseEntity> appRecomEntity = new ArrayList<>();//App推荐
    /**
     * Has no getter or setter, so toString is its only reader.
     */
    private List<SheetEntity> sheetEntities = new ArrayList<>();

    /**
     * Never reassigned after this initialiser, so getBannerEntities always returns this same list
     * object.
     */
    private List<IndexEntity.InfoEntity.BannerEntity> bannerEntities = new ArrayList<>();
    /**
     * Set only through their setters; no constructor touches them.
     */
    private String minBehotTime;
    private String maxBehotTime;

    /**
     * Empty by default and filled only when the List constructor gets viewType 5.
     */
    private List<IndexEntity.InfoEntity.FocusEntity> slidingEntity = new ArrayList<>();//热点轮播
    /**
     * type and channel default to empty strings and are set by the five-argument string
     * constructor or by their setters.
     */
    private String type = "";
    private String channel = "";

    /**
     * Default to empty strings, so getHeadlineType and getPlatformType return null only if a
     * constructor was passed null.
     */
    private String mHeadlineType = "";
    private String mPlatformType = "";
    private String key_time = "";
    /**
     * One inner list per group of column entities; starts empty and setChangeGroupList replaces it
     * as a whole.
     */
    private List<List<ColumnBaseEntity>> changeGroupList = new ArrayList<>();

    /**
     * Both ad entities start null; the init flags change only through setInitLeftAd and
     * setInitRightAd, so setting an entity does not by itself mark its side as initialised.
     */
    private AdDataEntity mLeftAdDataEntity = null;
    private AdDataEntity mRightAdDataEntity = null;
    private boolean isInitLeftAd = false;
    private boolean isInitRightAd = false;

    /**
     * Set only through setPersonalEntity; no constructor fills it.
     */
    private HeadlinePersonalEntity mPersonalEntity; //头条 - 个人信息
    private HeadLineEntity mHeadLineEntity;
    private IndexEntity.InfoEntity.RecommendEntity.ListEntity mItemEntity;

    /**
     * Public, so it can be read or changed without a getter; only the filter constructor assigns
     * it.
     */
    public MainCategoryEntity.InfoBean.CategoryBean.FilterBean mFilterBean;
    private String floorTitle;

    private List<HotEntity> mHotEntityList;
    private View.OnClickListener mOnClickListener;

    /**
     * Stores filterBean only when viewType is 26; for any other viewType the argument is ignored
     * and mFilterBean stays null.
     */
    public ChannelTemplateBean(int viewType, MainCategoryEntity.InfoBean.CategoryBean.FilterBean filterBean){
        this.viewType = viewType;
        if(26 == viewType){
            this.mFilterBean = filterBean;
        }
    }

    /**
     * The only constructor that sets columnEntity; every other constructor leaves it null.
     */
    public ChannelTemplateBean(int viewType, MutiColumnEntity columnEntity){
        this.viewType = viewType;
        this.columnEntity = columnEntity;
    }

    public ChannelTemplateBean(int viewType, String categoryTitle, String categoryType){
        this.viewType = viewType;
        this.categoryTitle = categoryTitle;
        this.categoryType = categoryType;
    }

    /**
     * The only constructor that sets mChangeCateEntity, hasChange and hasMore.
     */
    public ChannelTemplateBean(int viewType, String categoryTitle, String categoryType, IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity changeCateEntity, boolean hasChange, boolean hasMore){
        this.viewType = viewType;
        this.categoryTitle = categoryTitle;
        this.categoryType = categoryType;
        this.mChangeCateEntity = changeCateEntity;
        this.hasChange = hasChange;
        this.hasMore = hasMore;
    }

    public ChannelTemplateBean(int viewType, String categoryTitle, String categoryType, String type, String channel){
        this.viewType = viewType;
        this.categoryTitle = categoryTitle;
        this.categoryType = categoryType;
        this.type = type;
        this.channel = channel;
    }

    /**
     * Leaves mPlatformType, mHeadLineEntity and mItemEntity at their defaults.
     */
    public ChannelTemplateBean(int viewType, String headlineType){
        this.viewType = viewType;
        this.mHeadlineType = headlineType;
    }

    /**
     * Arguments come as headlineType, platformType, then the headline and item entities;
     * mPersonalEntity is left null.
     */
    public ChannelTemplateBean(int viewType, String headlineType, String platformType,HeadLineEntity headLineEntity, IndexEntity.InfoEntity.RecommendEntity.ListEntity itemEntity){
        this.viewType = viewType;
        this.mHeadlineType = headlineType;
        this.mHeadLineEntity = headLineEntity;
        this.mItemEntity = itemEntity;
        this.mPlatformType = platformType;
    }

    /**
     * The raw List is routed by viewType: 8 fills appRecomEntity, 5 fills slidingEntity, 21 fills
     * mHotEntityList, and any other viewType drops it, leaving the empty defaults and a null
     * mHotEntityList. Element types are not checked here, so the caller must pass elements of the
     * target field's type or a later read throws ClassCastException; for example viewType 5 with
     * FocusEntity items makes getSlidingEntity return that list while getAppRecomEntity stays
     * empty.
     */
    public ChannelTemplateBean(int viewType, List appRecomEntity){
        this.viewType = viewType;

        if(8 == viewType){
            this.appRecomEntity = appRecomEntity;
        }else if(5 == viewType){
            this.slidingEntity = appRecomEntity;
        }else if(21 == viewType){
            this.mHotEntityList = appRecomEntity;
        }
    }

    /**
     * Parameters arrive as posId, page, floor, floor title, while adFloor is assigned before
     * adPage, so keep each argument paired with its own field when editing; mAdPosId has no getter
     * and is read only by toString.
     */
    public ChannelTemplateBean(int viewType, String adPosId, String adPage, String adFloor, String adFloorTiltle, boolean isAd){
        this.viewType = viewType;
        this.mAdPosId = adPosId;
        this.mAdFloor = adFloor;
        this.mAdPage = adPage;
        this.mAdFloorTiltle = adFloorTiltle;
        this.isAd = isAd;
    }

    public String getMaxBehotTime() {
        return maxBehotTime;
    }

    public void setMaxBehotTime(String maxBehotTime) {
        this.maxBehotTime = maxBehotTime;
    }

    public String getMinBehotTime() {
        return minBehotTime;
    }

    public void setMinBehotTime(String minBehotTime) {
        this.minBehotTime = minBehotTime;
    }

    public String getFloorTitle() {
        return floorTitle;
    }

    public void setFloorTitle(String floorTitle) {
        this.floorTitle = floorTitle;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MutiColumnEntity getColumnEntity() {
        return columnEntity;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Changing viewType after construction does not move data between fields, so data the
     * constructor routed for the old viewType stays where it was.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getKey_time() {
        return key_time;
    }

    public void setKey_time(String key_time) {
        this.key_time = key_time;
    }

    public List<IndexEntity.InfoEntity.FocusEntity> getSlidingEntity() {
        return slidingEntity;
    }

    public List<HotCateEntity> getmHotCateEntites() {
        return mHotCateEntites;
    }

    public void setmHotCateEntites(List<HotCateEntity> mHotCateEntites) {
        this.mHotCateEntites = mHotCateEntites;
    }

    public String getmHoteCateIcon() {
        return mHoteCateIcon;
    }

    public void setmHoteCateIcon(String mHoteCateIcon) {
        this.mHoteCateIcon = mHoteCateIcon;
    }

    public IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity getmChangeCateEntity() {
        return mChangeCateEntity;
    }

    public String getHeadlineType() {
        return mHeadlineType;
    }

    public String getPlatformType() {
        return mPlatformType;
    }

    public List<List<ColumnBaseEntity>> getChangeGroupList() {
        return changeGroupList;
    }

    public void setChangeGroupList(List<List<ColumnBaseEntity>> changeGroupList) {
        this.changeGroupList = changeGroupList;
    }

    public AdDataEntity getLeftAdDataEntity() {
        return mLeftAdDataEntity;
    }

    public void setLeftAdDataEntity(AdDataEntity leftAdDataEntity) {
        this.mLeftAdDataEntity = leftAdDataEntity;
    }

    public AdDataEntity getRightAdDataEntity() {
        return mRightAdDataEntity;
    }

    public void setRightAdDataEntity(AdDataEntity rightAdDataEntity) {
        this.mRightAdDataEntity = rightAdDataEntity;
    }

    public boolean isInitLeftAd() {
        return isInitLeftAd;
    }

    public void setInitLeftAd(boolean initLeftAd) {
        isInitLeftAd = initLeftAd;
    }

    public boolean isInitRightAd() {
        return isInitRightAd;
    }

    public void setInitRightAd(boolean initRightAd) {
        isInitRightAd = initRightAd;
    }

    public HeadlinePersonalEntity getPersonalEntity() {
        return mPersonalEntity;
    }

    public void setPersonalEntity(HeadlinePersonalEntity personalEntity) {
        this.mPersonalEntity = personalEntity;
    }

    public HeadLineEntity getHeadLineEntity() {
        return mHeadLineEntity;
    }

    public IndexEntity.InfoEntity.RecommendEntity.ListEntity getItemEntity() {
        return mItemEntity;
    }

    public List<ColumnBaseEntity> getAppRecomEntity() {
        return appRecomEntity;
    }


    public List<IndexEntity.InfoEntity.BannerEntity> getBannerEntities() {
        return bannerEntities;
    }

    /**
     * Returns null unless the List constructor ran with viewType 21.
     */
    public List<HotEntity> getHotEntityList() {
        return mHotEntityList;
    }

    public String getAdPage() {
        return mAdPage;
    }

    public String getAdFloor() {
        return mAdFloor;
    }

    public String getAdFloorTiltle() {
        return mAdFloorTiltle;
    }

    public boolean isAd() {
        return isAd;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    public int getChangeIndex() {
        return changeIndex;
    }

    public void setChangeIndex(int changeIndex) {
        this.changeIndex = changeIndex;
    }

    public boolean isHasChange() {
        return hasChange;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Null until setOnClickListener is called.
     */
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Prints only some fields; hasChange, hasMore, the behot times, key_time, changeGroupList, the
     * headline and item entities, the left and right ad data, the filter bean, mHotEntityList and
     * the listener are among those left out.
     */
    @Override
    public String toString() {
        return "ChannelTemplateBean{" +
                "viewType=" + viewType +
                ", columnEntity=" + columnEntity +
                ", categoryTitle='" + categoryTitle + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", mHotCateEntites=" + mHotCateEntites +
                ", mHoteCateIcon='" + mHoteCateIcon + '\'' +
                ", mChangeCateEntity=" + mChangeCateEntity +
                ", changeIndex=" + changeIndex +
                ", mAdPosId='" + mAdPosId + '\'' +
                ", mAdPage='" + mAdPage + '\'' +
                ", mAdFloor='" + mAdFloor + '\'' +
                ", mAdFloorTiltle='" + mAdFloorTiltle + '\'' +
                ", isAd=" + isAd +
                ", isShowAd=" + isShowAd +
                ", appRecomEntity=" + appRecomEntity +
                ", sheetEntities=" + sheetEntities +
                ", bannerEntities=" + bannerEntities +
                ", slidingEntity=" + slidingEntity +
                ", type='" + type + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
