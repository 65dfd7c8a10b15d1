/*
 * Assembles a JSON snapshot of the device, app build and stored usage counters for statistics
 * reporting. Hardware and network values come from Build and utility helpers, and version data
 * comes from PackageManager. Channel and project name come from Statistics.getAppTJParam, with
 * fallbacks. Counters are read from default preferences but not written here. A failure while
 * filling the object is printed, and whatever was added before it is still returned.
 */
package com.pelvivia.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivia.util.AppSystemUtil;
import com.pelvivia.util.ChannelUtil;
import com.pelvivia.util.PreferenceUtil;
import com.pelvivia.util.TJDeviceInfoUtil;

import org.json.JSONObject;

public class DeviceInfoBuilder {

	/**
	 * 获得设备信息数据
	 * 
	 * @param context
	 * @return
	 */
	public static JSONObject buildDeviceInfo(Context context) {
		// Passing an empty pid makes the two-argument overload resolve the project name itself.
		return buildDeviceInfo(context, "");
	}

	/**
	 * 获得设备信息数据
	 * 
	 * @param context
	 * @return
	 */
	public static JSONObject buildDeviceInfo(Context context, String pid) {

		// productTime holds Build.MODEL and carrier holds the OS release string; they are sent as
		// device_model and os_version.
		String productTime = Build.MODEL;
		String carrier = Build.VERSION.RELEASE;
		String resolution = TJDeviceInfoUtil.getDeviceResolution(context);
		String bType = AppSystemUtil.getNetworkType(context);
		String pkgName = context.getPackageName();
		int days = getLocalDayCount(context);
		String localDays = String.valueOf(days);
		String versionName = "";
		String versionCode = "";
		// If the package lookup throws, versionName and versionCode stay empty strings and the
		// exception is ignored.
		try {

			PackageManager pm = context.getPackageManager();

			PackageInfo pinfo = pm.getPackageInfo(pkgName, 0);

			versionName = pinfo.versionName;

			versionCode = "" + pinfo.versionCode;

		} catch (Exception e) {

		}
		// The main channel comes from the stored or manifest UMENG_CHANNEL, or from ChannelUtil
		// when that is empty; channel falls back to it, so both keys can carry the same value.
		String umengChannel = Statistics
				.getAppTJParam(context, "UMENG_CHANNEL");

		if (TextUtils.isEmpty(umengChannel)) {
			umengChannel = ChannelUtil.getUmengChannel(context);
		}

		String src = ChannelUtil.getChannel(context);

		if (TextUtils.isEmpty(src)) {
			src = umengChannel;
		}
		// Project name order is the caller's pid, then the project_name param, then the package
		// name; for example, buildDeviceInfo(ctx) with nothing stored reports the package name.
		if (TextUtils.isEmpty(pid))

			pid = Statistics.getAppTJParam(context, "project_name");

		if (TextUtils.isEmpty(pid)) {
			pid = context.getPackageName();
		}

		JSONObject deviceInfo = new JSONObject();
		try {

			deviceInfo.put("device_model", productTime);
			deviceInfo.put("os", "Android");
			deviceInfo.put("os_version", carrier);
			deviceInfo.put("resolution", resolution);
			deviceInfo.put("access", bType);
			deviceInfo.put("package", pkgName);
			deviceInfo.put("app_version", versionName);
			deviceInfo.put("version_code", versionCode);
			deviceInfo.put("channel", src);
			deviceInfo.put("mainchannel", umengChannel);
			deviceInfo.put("local_day", localDays);
			deviceInfo.put("sdk_version", "3.4");
			deviceInfo.put("project_name", pid);

			// Both counters default to 0 when their preference keys were never stored.
			int activateTime = getActivateCount(context);

			int startTime = getStartCount(context);

			deviceInfo.put("activate", activateTime);
			deviceInfo.put("start", startTime);
			deviceInfo.put("sys_can_uninstall",
					TJDeviceInfoUtil.isSystemApp(context));

			// Identifiers are nested under local_id; org.json put removes a key whose value is
			// null, so the logged field count can be below four.
			JSONObject localId = new JSONObject();
			localId.put("imei", TJDeviceInfoUtil.getIMEI(context));

			localId.put("wmac", TJDeviceInfoUtil.getMac(context));

			String iccid = TJDeviceInfoUtil.getICCID(context);

			String imsi = AppSystemUtil.getSimSubscriberId(context);

			localId.put("iccid", iccid);

			localId.put("imsi", imsi);
			Log.d("gex", "localIdObj fields: " + localId.length());

			deviceInfo.put("local_id", localId);

			deviceInfo.put("uid", TJDeviceInfoUtil.getUID(context));
			deviceInfo.put("uuid", TJDeviceInfoUtil.getUuid(context));
			deviceInfo.put("android_id", TJDeviceInfoUtil.getAndroidID(context));
			deviceInfo.put("brand", Build.BRAND);
			// Build.TIME is in milliseconds and is sent as seconds; total_time is seconds since
			// boot, including sleep.
			deviceInfo.put("build_date", Build.TIME / 1000);
			// This stays -1 until BatteryReceiver has received a broadcast.
			deviceInfo.put("battery", Statistics.BatteryReceiver.level);
			deviceInfo.put("total_time", SystemClock.elapsedRealtime() / 1000);
			deviceInfo.put("incremental", Build.VERSION.INCREMENTAL);
			deviceInfo.put("manufacturer", Build.MANUFACTURER);
			// Serial is read only above GINGERBREAD_MR1; older releases get a fixed placeholder
			// string.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				deviceInfo.put("serial", Build.SERIAL);
			} else {
				deviceInfo.put("serial", "未知");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}

	/**
	 * 当前应用激活次数
	 */
	public static int getActivateCount(Context context) {
		return PreferenceUtil.getDefaultPreferences(context).getInt("PARAM_ACTIVATE", 0);
	}

	/**
	 * 获取当前的启动次数
	 * 
	 * @param context
	 * @return
	 */
	public static int getStartCount(Context context) {
		// The start count is stored under the PARAM_RESPCODE key.
		return PreferenceUtil.getDefaultPreferences(context).getInt("PARAM_RESPCODE", 0);
	}

	/**
	 * 返回本地天数计数
	 */
	public static int getLocalDayCount(Context context) {
		return PreferenceUtil.getDefaultPreferences(context).getInt("local_day_count", 0);
	}
}
