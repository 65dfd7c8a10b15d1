package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 一段播放地址 */
public class playBean implements Serializable {

    private String url;
    private String time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
