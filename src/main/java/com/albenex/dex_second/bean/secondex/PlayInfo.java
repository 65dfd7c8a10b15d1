package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/** 一种清晰度的播放地址 (可分段) */
public class PlayInfo implements Serializable {

    private String quality;
    private Object urls;
    private List<playBean> playBeans;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public Object getUrls() {
        return urls;
    }

    public List<playBean> getPlayBeans() {
        return playBeans;
    }

    public void setPlayBeans(List<playBean> playBeans) {
        this.playBeans = playBeans;
    }
}
