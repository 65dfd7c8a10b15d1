package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 一条搜索记录 */
public class SearchRecordInfo implements Serializable {

    private Long id;
    private String content;
    private long searchTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
