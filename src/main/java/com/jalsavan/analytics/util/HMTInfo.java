package com.jalsavan.analytics.util;

/**
 * 一条待上传的统计记录：type 为分组名，info 为该记录的 JSON 文本
 */
public class HMTInfo {
	private String type;
	private String info;

	public HMTInfo(String type, String info) {
		this.type = type;
		this.info = info;
	}

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}
}
