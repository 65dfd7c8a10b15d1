package com.mivaro.oneplayer.commonutils.control.model;

/**
 * 广告点击：落地页地址与打开方式
 */
public class ClickMsg {
    private String url;
    private int type;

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
