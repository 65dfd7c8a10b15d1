/*
 * Serializable record of eight string fields with getters only. Values such as order_num, is_web
 * and is_ad are kept as strings, so any numeric or flag use must convert them first.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class HotWordBean implements  Serializable{

	private String tag;
	private String title;
	private String media;
	
	private String id;
	private String order_num;
	private String is_web;
	private String url;
	private String is_ad;
	public String getTag() {
		return tag;
	}
	public String getTitle() {
		return title;
	}
	public String getMedia() {
		return media;
	}
	public String getId() {
		return id;
	}
	public String getOrder_num() {
		return order_num;
	}
	public String getIs_web() {
		return is_web;
	}
	public String getUrl() {
		return url;
	}
	public String getIs_ad() {
		return is_ad;
	}
	
}
