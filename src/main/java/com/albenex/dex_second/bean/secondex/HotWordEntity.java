/*
 * Response wrapper pairing string status and notice with one HotWordInfoBean payload, which is
 * null until filled.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class HotWordEntity implements Serializable {
	
	
	private String status;
	private String notice;
	
	private HotWordInfoBean info;

	public String getStatus() {
		return status;
	}

	public String getNotice() {
		return notice;
	}

	public HotWordInfoBean getInfo() {
		return info;
	}
	
	
	
}
