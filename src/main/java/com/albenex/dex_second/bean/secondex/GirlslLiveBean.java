package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 一个美女直播间 */
public class GirlslLiveBean implements Serializable {

    private String rid;

    public String getRid() {
        return rid;
    }
}
