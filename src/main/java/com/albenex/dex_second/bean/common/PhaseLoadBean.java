package com.albenex.dex_second.bean.common;

import java.io.Serializable;

/** 可离线的一集 (一期) */
public class PhaseLoadBean implements Serializable {

    private String name;
    private String issue;
    private String title;
    private String url;
    private long filesize;
    private String aid;
    private String vid;

    public String getName() {
        return name;
    }

    public String getIssue() {
        return issue;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getAid() {
        return aid;
    }

    public String getVid() {
        return vid;
    }
}
