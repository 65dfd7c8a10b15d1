/*
 * Serializable result exposing an int status and a notice string; status is numeric here, unlike
 * the string status in ComResultBean.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class GetYingbiEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int status;
	private String notice;
	private Object info;

	public int getStatus() {
		return status;
	}

	public String getNotice() {
		return notice;
	}

}
