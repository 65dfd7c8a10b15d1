package com.jalsavan.analytics.common;

import android.util.Log;

/**
 * 统计模块的公共方法
 */
public class CommonUtil {

	public static void printLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
