package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 演职员表的一项 */
public class VdActorBean implements Serializable {

    private String actor;
    private String role;
    private String description;
    private String pic;
    private String is_detail;
    private boolean open;

    public String getActor() {
        return actor;
    }

    public String getRole() {
        return role;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }

    /** 有详情 (is_detail "1") 的演员可以点开 */
    public boolean isClickable() {
        return "1".equals(is_detail);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
