package com.valsaro.api;

import android.content.Context;

/**
 * 一个播放项：专辑与视频 id、本地文件、直播地址或已下载项，加上起播位置（秒）
 */
public class SohuPlayerItemBuilder {
    private final String id;
    private long aid;
    private long vid;
    private int site;
    private String url;
    private int liveType = -1;
    private long downloadId = -1;
    private int startPosition = 0;

    public SohuPlayerItemBuilder(String id, long aid, long vid, int site) {
        this.id = id;
        this.aid = aid;
        this.vid = vid;
        this.site = site;
    }

    public SohuPlayerItemBuilder(String id, String localUrl) {
        this.id = id;
        this.url = localUrl;
    }

    public SohuPlayerItemBuilder(String id, int liveType, String liveUrl) {
        this.id = id;
        this.liveType = liveType;
        this.url = liveUrl;
    }

    public SohuPlayerItemBuilder(String id, long downloadId, Context context) {
        this.id = id;
        this.downloadId = downloadId;
    }

    public SohuPlayerItemBuilder setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public boolean isLive() {
        return liveType >= 0;
    }

    @Override
    public String toString() {
        return "SohuPlayerItemBuilder{id=" + id + ", aid=" + aid + ", vid=" + vid + ", site=" + site + ", url=" + url
                + ", liveType=" + liveType + ", downloadId=" + downloadId + ", startPosition=" + startPosition + "}";
    }
}
