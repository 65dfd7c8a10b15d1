package com.prinomex.yingshigame.entities;

/**
 * 一个分类：名称、图标与其下的标签
 */
public class Type {

    private String cate;
    private String icon;
    private String[] tag;

    public String getCate() {
        return cate;
    }

    public String getIcon() {
        return icon;
    }

    public String[] getTag() {
        return tag;
    }
}
