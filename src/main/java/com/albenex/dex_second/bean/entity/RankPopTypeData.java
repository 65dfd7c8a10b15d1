package com.albenex.dex_second.bean.entity;

import java.io.Serializable;

/** 排行榜分类弹窗的一项 */
public class RankPopTypeData implements Serializable {

    private String media;
    private String name;
    private String type;

    public RankPopTypeData(String media, String name, String type) {
        this.media = media;
        this.name = name;
        this.type = type;
    }

    public String getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
