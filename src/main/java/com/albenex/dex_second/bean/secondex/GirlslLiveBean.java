package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 一个美女直播间 */
public class GirlslLiveBean implements Serializable {

    private String rid;
    private String nickname;
    private String pic;
    private String online;

    public String getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getOnline() {
        return online;
    }
}
