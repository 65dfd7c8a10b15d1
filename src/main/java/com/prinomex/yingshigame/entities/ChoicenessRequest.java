package com.prinomex.yingshigame.entities;

/**
 * 精选列表请求：第几页与列表类型
 */
public class ChoicenessRequest extends BaseRequest {

    private int page;
    private String type;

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

    @Override
    public String toString() {
        return "ChoicenessRequest{" + "page=" + page + ", type=" + type + '}';
    }
}
