/*
 * Mutable pair of an int id and a showBtn flag whose toString prints both, for example
 * GuideEntity{id=3, showBtn=true}.
 */
package com.albenex.bean;

public class GuideEntity {

    int id;
    boolean showBtn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }

    @Override
    public String toString() {
        return "GuideEntity{" +
                "id=" + id +
                ", showBtn=" + showBtn +
                '}';
    }
}
