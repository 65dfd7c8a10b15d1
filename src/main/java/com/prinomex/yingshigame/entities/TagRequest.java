package com.prinomex.yingshigame.entities;

/**
 * 按标签取应用的请求
 */
public class TagRequest extends BaseRequest {

    private String type;
    private int page;
    private String tagName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        return "TagRequest{" + "type=" + type + ", page=" + page + ", tagName=" + tagName + '}';
    }
}
