package com.prinomex.yingshigame.entities;

/**
 * 排行请求：第几页、类型与排序（0 下载，1 好评，2 飙升）
 */
public class RankRequest extends BaseRequest {

    private int page;
    private String type;
    private int sort;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "RankRequest{" + "page=" + page + ", type=" + type + ", sort=" + sort + '}';
    }
}
