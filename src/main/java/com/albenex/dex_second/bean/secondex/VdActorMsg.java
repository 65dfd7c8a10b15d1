/*
 * Serializable holder for a titled list of VdActorBean entries plus a total count; only the list
 * can be replaced through a setter.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

public class VdActorMsg implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
    public Integer getTotal() {
        return total;
    }
    public List<VdActorBean> getList() {
        return list;
    }

    /**
     * Integer rather than int, so getTotal returns null when no total was set.
     */
    private Integer total;

    public void setList(List<VdActorBean> list) {
        this.list = list;
    }

    private List<VdActorBean> list;

    @Override
	public String toString() {
		return "VdActorMsg [title=" + title + ", total=" + total + ", list="
				+ list + "]";
	}


}
