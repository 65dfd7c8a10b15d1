/*
 * Static helpers for sharing a video link, checking for a browser, mapping quality codes to
 * labels, and suppressing rapid repeated clicks through a shared last-click time.
 */
package com.albenex.dex_second.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * 分享帮助类
 */
public class ShareUtil {
	/**
	 * Shared by all three click checks, so a click through one of them shortens the window the
	 * others measure.
	 */
	private static long lastClickTime;

	/**
	 * Milliseconds; read only by isFastDoubleClick.
	 */
	private static long clickInterval = 2000;
	//添加一个判断点击速度的方法
	/**判断是否快速点击
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		// Each call stores the current time whether or not it was flagged, so the window runs from
		// the previous call. With clicks at 0, 1500 and 3000 ms, the last two are both flagged.
		// Because lastClickTime starts at 0, the first call is never flagged.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isFastDoubleClick = false;
		if ( timeD < clickInterval ) {
			isFastDoubleClick = true;
		} else {
			lastClickTime = time;
		}
		lastClickTime = time;
		return isFastDoubleClick;
	}

	/**判断是否快速点击
	 * @return
	 */
	public static boolean isQuickClick() {
		// Same logic as isFastDoubleClick with a fixed 500 ms window.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isFastDoubleClick = false;
		if ( timeD < 500) {
			isFastDoubleClick = true;
		} else {
			lastClickTime = time;
		}
		lastClickTime = time;
		return isFastDoubleClick;
	}

	/**判断是否快速点击
	 * @param index
	 * @return
	 */
	public static boolean isRapidClick(long index) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isFastDoubleClick = false;
		if ( timeD < 500) {
			isFastDoubleClick = true;
		} else {
			lastClickTime = time;
		}
		lastClickTime = time;
		return isFastDoubleClick;
	}

	/**
	 * 是否有浏览器
	 * @param context
	 * @return
	 */
	public static boolean isBrowserAvailable(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://"));
		// Any activity that can view an http URI counts as a browser.
		List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 32);
		int len = infoList == null ? 0 : infoList.size();
		return len > 0;
	}

	/**
	 * 转换s码率为ui的码率
	 * @param rate 转换s码率为ui的码率
	 */
	public static String getVideoQualityLabel(String rate) {
		String tip = "标清";
		// Comparing from the constant side handles a null rate; null and unrecognised codes get
		// the same label as "heigh".
		if ("original".equals(rate)) {
			tip = "原画";
		} else if ("normal".equals(rate)) {
			tip = "标清";
		} else if ("heigh".equals(rate)) {
			tip = "高清";
		} else if("super".equals(rate)){
			tip = "超清";
		} else if("hd".equals(rate)){
			tip = "蓝光";
		} else{
			tip = "高清";
		}
		return tip;
	}
	
	/**
	 * 分享文本到短信上面
	 * @param context
	 * @param title 标题
	 * @param url 连接
	 */
	public static void shareVideo(Context context, String title, String url){
		// Title and url are joined by a newline and inserted into the message template.
		String _url = title + "\n" + url;
		String shareTitle = String.format("最近在看《%s》，很给力，分享给你，请叫我雷锋", _url);
		Intent intentSend = new Intent();
		intentSend.setAction(Intent.ACTION_SEND);
		intentSend.putExtra(Intent.EXTRA_TEXT, shareTitle);
		// The same text goes in sms_body for messaging apps that read that extra.
		intentSend.putExtra("sms_body",shareTitle);
		intentSend.setType("text/plain"); 
		intentSend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent chooser = Intent.createChooser(intentSend, "分享到:");
		// The chooser itself carries FLAG_ACTIVITY_NEW_TASK so it can be started from a
		// non-Activity context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

}
