package com.tencent.qqlive.mediaplayer.api;

/** Stand-in for the Tencent player SDK's video info (com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo): what to play. */
public class TVK_PlayerVideoInfo {

    private String vid;
    private String cid;
    private int playType;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
