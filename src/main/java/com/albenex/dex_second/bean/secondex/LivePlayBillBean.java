package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 直播节目 */
public class LivePlayBillBean implements Serializable {

    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
