/*
 * Wraps a list of ActorWorksEntity that starts empty; getList returns that live list, so caller
 * edits change this object.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActroWorksMoreEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ActorWorksEntity> list = new ArrayList<ActorWorksEntity>();

	public List<ActorWorksEntity> getList() {
		return list;
	}
}
