package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 一个重新获取的下载地址 */
public class ReLoadVideo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
