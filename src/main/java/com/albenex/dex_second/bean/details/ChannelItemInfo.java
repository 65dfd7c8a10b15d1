/*
 * Holds one row of a sectioned list: a view-type code that picks how the row is drawn, an optional
 * title, an ad tag, and a map of ChannelInfo entries keyed by integer. The constructors set only
 * the title and/or the view type, and the other fields are filled through setters.
 */
package com.albenex.dex_second.bean.details;

import com.albenex.bean.ChannelInfo;

import java.util.Map;

/**
 * 首页 推荐, 韩剧美剧等专题的item
 */

public class ChannelItemInfo {

    public static final int VIEW_TYPE_CHANNEL = 1;//导航界面
    public static final int VIEW_TYPE_CUSTOM = 2;//电影专区/动漫专区等have more
    public static final int VIEW_TYPE_TITLE = 0;//头部group标题
    public static final int VIEW_TYPE_PROPOSE = 3;//精选专题/推荐专题等have more
    public static final int VIEW_TYPE_MARGIN = 4;
    public static final int VIEW_TYPE_AD = 5;//广告
    /**
     * VIEW_TYPE_NUM is 6, one more than the highest view-type code (0 to 5), so it matches the
     * number of view types.
     */
    public static final int VIEW_TYPE_NUM = 6;

    public static final int AD_TAG_NULL = 0; // 不是广告
    public static final int AD_TAG_JINGXUAN = 1; // 精选广告
    public static final int AD_TAG_TUIJIAN = 2; // 推荐广告

    private Map<Integer, ChannelInfo> item;
    private int viewType;
    private String title;
    /**
     * A row counts as not an ad until setAdTag is called with AD_TAG_JINGXUAN or AD_TAG_TUIJIAN.
     */
    private int adTag = AD_TAG_NULL;

    public ChannelItemInfo(String title, int viewType) {
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Leaves viewType at 0, which equals VIEW_TYPE_TITLE, and leaves title and item null.
     */
    public ChannelItemInfo() {
    }

    public ChannelItemInfo(int viewType) {
        this.viewType = viewType;
    }


    public int getAdTag() {
        return adTag;
    }

    public void setAdTag(int adTag) {
        this.adTag = adTag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<Integer, ChannelInfo> getItem() {
        return item;
    }

    public void setItem(Map<Integer, ChannelInfo> item) {
        this.item = item;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // adTag is not part of this string.
        return "ChannelItemInfo{" + "item=" + item + ", viewType=" + viewType + ", title='" + title + '\'' + '}';
    }
}
