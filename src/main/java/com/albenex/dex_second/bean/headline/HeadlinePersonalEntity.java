/*
 * Holds one person's picture, video and fan counts, share, follow flag, name, intro and id as
 * strings, with getters and one setter for the follow flag.
 */
package com.albenex.dex_second.bean.headline;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so adding or removing fields changes the computed ID and
 * older serialized copies stop reading back.
 */
public class HeadlinePersonalEntity implements Serializable {
    private String hl_pic;
    private String hl_videos;
    private String hl_fans;
    private String hl_share;
    private String is_follow;
    private String hl_name;
    private String hl_intro; //简介
    private String hl_id;

    public String getHl_pic() {
        return hl_pic;
    }

    public String getHl_intro() {
        return hl_intro;
    }


    public String getHl_videos() {
        return hl_videos;
    }

    public String getHl_fans() {
        return hl_fans;
    }

    public String getHl_name() {
        return hl_name;
    }

    /**
     * Returns a string rather than a boolean; setFollow is the only setter, so this flag is the
     * only field that can change after filling.
     */
    public String isFollow() {
        return is_follow;
    }

    public void setFollow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getHl_id() {
        return hl_id;
    }

    public String getHl_share() {
        return hl_share;
    }
}
