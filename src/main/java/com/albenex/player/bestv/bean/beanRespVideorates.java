/*
 * Mirrors a response of code, error text and data, whose livestream list gives each stream's
 * bitrate, name, URL and VIP flag.
 */
package com.albenex.player.bestv.bean;

import java.util.ArrayList;

/**
 * 视频码率信息
 */
public class beanRespVideorates {
	public class bean_data{
		public class bean_livestream{
			public String bitrate;
			public String name;
			public String url;
			public int is_vip;
		}
		public ArrayList<bean_livestream> livestream;
	}
	public int code;
	public String error;
	public bean_data data;
}
