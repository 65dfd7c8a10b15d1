package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 推送消息 */
public class NotiInfoBean implements Serializable {

    private String cusMessageId;
    private String cusMessageDesc;
    private String title;
    private String mesType;
    private String imageUrl;
    private String bigImageUrl;
    private String url;
    private String source;
    private String type;
    private String id;

    public String getCusMessageId() {
        return cusMessageId;
    }

    public void setCusMessageId(String cusMessageId) {
        this.cusMessageId = cusMessageId;
    }

    public String getCusMessageDesc() {
        return cusMessageDesc;
    }

    public void setCusMessageDesc(String cusMessageDesc) {
        this.cusMessageDesc = cusMessageDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMesType() {
        return mesType;
    }

    public void setMesType(String mesType) {
        this.mesType = mesType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
