package com.albenex.dex_second.bean.common;

import java.io.Serializable;

/** "我的"页面的一项 */
public class OwnBean implements Serializable {

    private String title;
    private int logo;
    private String count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
