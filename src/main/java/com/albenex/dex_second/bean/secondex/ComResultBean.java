/*
 * Generic response wrapper holding status and notice strings, an info payload of caller-chosen
 * type T, and a list of SearchAssociateInfo that starts empty rather than null.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComResultBean<T> implements Serializable {

	private  String status;
    private String notice;
    private T info;
    private List<SearchAssociateInfo> list = new ArrayList<SearchAssociateInfo>();

    public List<SearchAssociateInfo> getList() {
		return list;
	}

	public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public T getInfo() {
        return info;
    }

    @Override
    public String toString() {
        // Leaves out list, so printed output never shows the associated items.
        return "ComResultBean [status=" + status + ", notice=" + notice + ", info=" + info + "]";
    }
}
