package com.albenex.dex_second.bean.search;

import com.albenex.dex_second.bean.secondex.HotWordInfoBean;
import com.albenex.dex_second.bean.secondex.SearchRecordInfo;

import java.io.Serializable;

/**
 * 搜索页列表的一行: its view type tells which (a record, a title line such as "显示全部搜索记录",
 * the hot words, ...).
 */
public class SearchRecordBean implements Serializable {

    private int viewType;
    private String name;
    private boolean clearRecord;
    private SearchRecordInfo searchRecordInfo;
    private HotWordInfoBean hotWordInfoBean;

    public SearchRecordBean(int viewType) {
        this.viewType = viewType;
    }

    public SearchRecordBean(int viewType, String name) {
        this.viewType = viewType;
        this.name = name;
    }

    public int getViewType() {
        return viewType;
    }

    public String getName() {
        return name;
    }

    public boolean isClearRecord() {
        return clearRecord;
    }

    public void setClearRecord(boolean clearRecord) {
        this.clearRecord = clearRecord;
    }

    public SearchRecordInfo getSearchRecordInfo() {
        return searchRecordInfo;
    }

    public void setSearchRecordInfo(SearchRecordInfo searchRecordInfo) {
        this.searchRecordInfo = searchRecordInfo;
    }

    public void setHotWordInfoBean(HotWordInfoBean hotWordInfoBean) {
        this.hotWordInfoBean = hotWordInfoBean;
    }
}
