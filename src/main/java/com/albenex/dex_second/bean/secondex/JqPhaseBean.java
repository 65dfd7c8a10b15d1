package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 剧情的一集 */
public class JqPhaseBean implements Serializable {

    private int episode;
    private int is_new;
    private boolean check;

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
