/*
 * Static entry point for statistics settings and shared state. Flags live in static fields here or
 * in CommonFlags, and the interval getters read default preferences with built-in defaults.
 * getAppTJParam resolves named parameters from the tj2345_common preferences file, then from
 * manifest metadata. BatteryReceiver keeps the last battery percentage in a static field that
 * DeviceInfoBuilder reads, and getDeviceId delegates to TJDeviceInfoUtil.
 */
package com.pelvivia.log;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvivia.common.CommonFlags;
import com.pelvivia.service.ICrashHandler;
import com.pelvivia.util.AppSystemUtil;
import com.pelvivia.util.PreferenceUtil;
import com.pelvivia.util.TJDeviceInfoUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Statistics {

	public static final String tag = "TJStatistics";

	public static Object sRWLock = new Object();

	/**
	 * 默认发送统计信息
	 */
	private static boolean statisticsEnabled = true;
	/**
	 * 默认对数据使用MD5加密
	 */
	private static boolean sendMd5Data = true;
	/**
	 * 程序是否在前台
	 */
	public static boolean isForeground = false;
	/**
	 * 默认统计的key
	 */
	private static String statisticKey = "";

	/**
	 * 记录电量百分比
	 */
	public static class BatteryReceiver extends BroadcastReceiver {

		/**
		 * -1 means no battery broadcast has arrived yet; readers see the last value written.
		 */
		public static int level = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The raw level is scaled to a percentage with integer division: level 45 with scale
			// 50 gives 90. A missing scale is treated as 100.
			int scale = intent.getIntExtra("scale", 100);
			level = intent.getExtras().getInt("level");
			level = level * 100 / scale;
		}

	}

	public static void init(Context context, ICrashHandler iHanler) {

	}

	/**
	 * 设置appStart上传默认间隔
	 */
	private static int defaultStartInterval = 10;
	/**
	 * 设置appActivate上传默认间隔
	 */
	private static int defaultActivateInterval = 30;

	private static boolean sendEnabled = false;

	/**
	 * Shared cached pool: it starts threads on demand and reuses idle ones, with no upper bound on
	 * thread count.
	 */
	public static ExecutorService sThreadPoolExcutor = Executors
			.newCachedThreadPool();

	/**
	 * 上报错误
	 * 
	 * @param context
	 * @param error
	 */
	public static void reportError(Context context, String userName,
			String error) {
		if (context != null && !TextUtils.isEmpty(error)) {
			return;
		}
	}

	/**
	 * 启动服务
	 * 
	 * @param context
	 */
	public static void onServiceCreate(Context context, String appId,
			String pid) {

		new Thread(new Runnable() {

			@Override
			public void run() {

			}

		}).start();

	}

	/**
	 * 获取appArrive上传间隔
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppArriveInterval(Context context) {
		// Returns 6 when no value has been stored under app_arrive_interval.
		return PreferenceUtil.getDefaultPreferences(context).getInt("app_arrive_interval", 6);
	}

	/**
	 * 设置appArrive上传间隔
	 * 
	 * @param context
	 */
	public static void setAPPArriveInterval(Context context, int svrSpan) {
	}

	/**
	 * 获取appStart上传间隔
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppStartInterval(Context context) {
		// Falls back to defaultStartInterval (10) when appStartInterval is not stored.
		return PreferenceUtil.getDefaultPreferences(context)
				.getInt("appStartInterval", defaultStartInterval);
	}

	/**
	 * 设置appStart上传间隔
	 * 
	 * @param context
	 * @param interval
	 */
	public static void setAppStartInterval(Context context, int interval) {
	}

	/**
	 * 获取appActivate上传间隔
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppActivateInterval(Context context) {
		// Falls back to defaultActivateInterval (30) when appActivateInterval is not stored.
		return PreferenceUtil.getDefaultPreferences(context).getInt("appActivateInterval",
				defaultActivateInterval);
	}

	/**
	 * 设置appActivate上传间隔
	 * 
	 * @param context
	 * @param interval
	 */
	public static void setAppActivateInterval(Context context, int interval) {
		if (context == null || interval <= 0) {
			return;
		}
	}

	/**
	 * 设置调试模式
	 * 
	 * @param enable
	 */
	public static void setDebug(boolean enable) {

		// Written to CommonFlags, so every class reading that field sees the same debug state;
		// isDebug reads it back.
		CommonFlags.debug = enable;

	}

	public static boolean isDebug() {

		return CommonFlags.debug;

	}

	/**
	 * 设置安装是否发送统计
	 * 
	 * @param enable
	 */
	public static void setSendInstallInfo(boolean enable) {

		// Stored in CommonFlags.sendInstallInfo, a field shared with other classes.
		CommonFlags.sendInstallInfo = enable;

	}

	/**
	 * 是否对数据使用MD5加密 默认成
	 * 
	 * @param sendMd5Data
	 */
	public static void setSendMd5Data(boolean sendMd5Data) {

		// The class qualifier is needed because the parameter shadows the static field.
		Statistics.sendMd5Data = sendMd5Data;

	}

	public static boolean isSendMd5Data() {
		return Statistics.sendMd5Data;
	}

	/**
	 * 设置是否发送统计 默认为发送
	 * 
	 * @param enabled
	 */
	public static void setStatistics(boolean enabled) {

		// Only stored here; isStatistics returns it.
		Statistics.statisticsEnabled = enabled;

	}

	public static boolean isStatistics() {
		return Statistics.statisticsEnabled;
	}

	/**
	 * 设置统计的key值
	 * 
	 * @param context
	 * @param key
	 */
	public static void setStatisticKey(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key))
			return;

	}

	/**
	 * 设置项目名
	 * 
	 * @param context
	 * @param projectName
	 */
	public static void setProjectName(Context context, String projectName) {

		if (context == null || TextUtils.isEmpty(projectName)) {
			return;
		}

	}

	/**
	 * 初始化统计
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		boolean debug = CommonFlags.debug;
	}

	/**
	 * 设置当前渠道号
	 * 
	 * @param context
	 * @param umengChannel
	 */
	public static void setUmengChannel(Context context, String umengChannel) {
		if (context == null || TextUtils.isEmpty(umengChannel))
			return;
	}

	public static void onEvent(Context context, Map<String, String> paramsMap) {
	}

	/** 退出统计 **/

	public static void exitStatistic() {

	}

	/** 后台事件统计 **/

	public static void onBackgroundEvent(Context context, String event) {

	}

	/** 简单事件统计，数量统计 **/

	public static void onEvent(Context context, String event) {

	}

	/**
	 * 阅读事件统计
	 * 
	 * @param event
	 */

	public static void onReaderEvent(Context context, String event) {

	}

	/**
	 * 更新结束时间戳
	 * 
	 */

	public static void updateEndStamp(Context context) {

	}

	/**
	 * 页面暂停
	 * 
	 * @param activity
	 */

	public static void onPause(Context activity) {
	}

	/**
	 * 页面恢复
	 * 
	 * @param activity
	 */
	public static void onResume(Context activity) {
	}

	/**
	 * 获取当前手机设备ID
	 * 
	 * @param context
	 * @return 当前手机设备ID
	 */
	public static String getDeviceId(Context context) {
		// A null context yields the literal UNKNOWN instead of calling the utility.
		if (context == null) {
			return "UNKNOWN";
		}
		// An Activity context is swapped for the application context, so the Activity itself is
		// not passed on to the utility.
		return TJDeviceInfoUtil.getUuid(context instanceof Activity ? context
				.getApplicationContext() : context);
	}

	/**
	 * 获取统计参数值
	 * 
	 * @param context
	 * @param key
	 * @return 统计参数值
	 */
	public static String getAppTJParam(Context context, String key) {
		// A null context or empty key returns null, not an empty string. Otherwise the preferences
		// value wins. An empty stored value falls through to manifest metadata, so a key missing
		// from tj2345_common, such as UMENG_CHANNEL, yields the metadata value.
		if (context != null && !TextUtils.isEmpty(key)) {
			String value = PreferenceUtil.getPreferences(context, "tj2345_common").getString(
					key, "");
			if (TextUtils.isEmpty(value)) {
				value = AppSystemUtil.getMetaData(context, key);
			}
			return value;
		} else {
			return null;
		}
	}
}
