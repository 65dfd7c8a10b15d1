package com.albenex.dex_second.bean.common;

import java.io.Serializable;

/** 一个直播节目; flag: 1 已播, 2 正在播, 3 未播, 4 已预约 */
public class NPlayBillBean implements Serializable {

    private String title;
    private long timestamp;
    private int flag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
