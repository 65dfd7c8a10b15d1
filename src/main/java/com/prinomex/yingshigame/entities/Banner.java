package com.prinomex.yingshigame.entities;

/**
 * 精选顶部的轮播图，点击打开 softId 的详情
 */
public class Banner {

    private int softId;
    private String img_url;

    public int getSoftId() {
        return softId;
    }

    public String getImg_url() {
        return img_url;
    }
}
