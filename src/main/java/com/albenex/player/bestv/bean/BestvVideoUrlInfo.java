/*
 * Holds one stream option: its bitrate, a description and URI.
 */
package com.albenex.player.bestv.bean;

public class BestvVideoUrlInfo {
	//码率
	public int 		bitrate;			
	public String 	description;	//描述
	public String 	uri;			//url地址
}
