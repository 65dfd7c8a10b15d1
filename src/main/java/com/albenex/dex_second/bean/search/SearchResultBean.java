/*
 * Wraps a search-result row with its view type, and with either an actor profile or a map of
 * product items keyed by Integer, so different layouts can share one list.
 */
package com.albenex.dex_second.bean.search;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装一下bean
 */
public class SearchResultBean {
    /**
     * Row kinds 0 to 5. VT_COUNT holds how many there are (6) and has to grow with any new id.
     */
    public static final int VT_SR_STAR = 0;//明星
    public static final int VT_SR_COMM = 1;
    public static final int VT_SR_QT = 2;//轻头条,简讯
    public static final int VT_SR_STAR_DIV = 3;//明星分割线
    public static final int VT_SR_STAR_PRODUCT = 4; //明星相关影视资源
    public static final int VT_AD = 5; //搜索广告页面适配
    public static int VT_COUNT = 6;//type 类型数量

    private SRActorItem actor;
    private Map<Integer, SRProductItem> product;
    private int viewType;

    public SearchResultBean(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Builds a fresh HashMap holding only the given item, under key 0. For example,
     * newCommBean(VT_SR_COMM, item) gives a row whose getProduct().get(0) is item, while actor
     * stays null.
     */
    public static SearchResultBean newCommBean(int type,SRProductItem item) {
        SearchResultBean searchResultBean = new SearchResultBean(type);
        Map<Integer, SRProductItem> map = new HashMap<>();
        map.put(0, item);
        searchResultBean.setProduct(map);
        return searchResultBean;
    }

    public SRActorItem getActor() {
        return actor;
    }

    public void setActor(SRActorItem actor) {
        this.actor = actor;
    }

    public Map<Integer, SRProductItem> getProduct() {
        return product;
    }

    public void setProduct(Map<Integer, SRProductItem> product) {
        this.product = product;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
