/*
 * Serializable page result with an int status, a page number, a list of AppEntity and a statement
 * string, read through getters. The list has no default, so getList can return null.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.ArrayList;

public class AppListsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int status;
	private int page;
	private ArrayList<AppEntity> list;
	private String statement;

	public int getStatus() {
		return status;
	}

	public int getPage() {
		return page;
	}

	public ArrayList<AppEntity> getList() {
		return list;
	}

	public String getStatement() {
		return statement;
	}

}
