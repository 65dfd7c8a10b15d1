package com.albenex.bean;

import java.io.Serializable;

/**
 * A hot item of the headline hot list.
 */
public class HotEntity implements Serializable {
    private String id;
    private String title;
    private String icon;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
