/*
 * Encodes text as UTF-8 form data, so a space becomes "+". If the encoding fails, it returns an
 * empty string.
 */
package com.albenex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL编码工具
 */
public class UrlEncoder {
	public static String encodeUrl(String url){
		String encodeUrl= "";
		try {
			encodeUrl = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return encodeUrl;
	}
}
