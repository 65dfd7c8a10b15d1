package com.mivaro.oneplayer.ad.common.clickrule;

/**
 * 广告点击
 */
public class ClickMsg {
    private final String url;
    private final int type;

    public ClickMsg(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
