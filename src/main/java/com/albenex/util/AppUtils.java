/*
 * Static helpers that read the app's package metadata, device and network identifiers, display
 * metrics and system brightness settings through a Context, plus the install channel, APK
 * installation and a click debouncer. Most methods catch failures and return "", null, 0 or false
 * instead of throwing, so callers must check those values. Identifier reads that need
 * READ_PHONE_STATE check the permission first and return "" without it. The one mutable static
 * field is the last click time used by isDoubleClick, and getUserAgent also caches its result in
 * shared preferences under "CinemaUserAgent".
 */
package com.albenex.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.albenex.activity.MyApplicationLike;
import com.zendevan.tools.PackerNg;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class AppUtils {
	/**
	 * Looks up the label's string resource id from this app's own PackageInfo and resolves it
	 * through the current resources, so the label follows the active locale; any failure, such as
	 * a missing resource, yields "".
	 */
	public static synchronized String getAppLabel(Context context) {
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static final String TAG = "AppUtils";

	/**
	 * Returns "" only when the app's own package cannot be found; otherwise whatever the manifest
	 * declares is returned.
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError(TAG, e.toString());
			return "";
		}
	}

	/**
	 * True from API level 11 upward, false for 10 and below.
	 */
	public static boolean isSdkAboveTen() {
		if (Build.VERSION.SDK_INT > 10) {
			return true;
		}
		return false;
	}

	/**
	 * Walks every network interface in enumeration order and returns the first non-loopback IPv4
	 * address, skipping IPv6 addresses; null when none is found or the enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			Logger.logError(TAG, ex.toString());
		}
		return null;
	}

	public static String getSystemVersion() {
		// Normalizes a null or empty release string to "" so callers never get null.
		if (!StringUtils.isNullOrEmpty(Build.VERSION.RELEASE)) {
			return Build.VERSION.RELEASE;
		} else {
			return "";
		}
	}

	public static String getDeviceModel() {
		if (!StringUtils.isNullOrEmpty(Build.MODEL)) {
			return Build.MODEL;
		} else {
			return "";
		}

	}

	/**
	 * A null or empty name short-circuits to false; any lookup failure is treated as not
	 * installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
		return packageInfo != null;
	}


	/**
	 * 获取Imei编号，需要READ_PHONE_STATE权限
	 */
	public static String getImei(Context context) {
		// Returns "" without the telephony service or the permission; a null or empty device id
		// falls back to getDeviceUuid, which repeats the same permission check, and any exception
		// also gives "".
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				String imei = tm.getDeviceId();
				if (StringUtils.isNullOrEmpty(imei)) {
					imei = AppUtils.getDeviceUuid(context);
				}
				return imei;
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * getIMSI获取IMSI编号，需要READ_PHONE_STATE权限
	 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only a non-empty subscriber id is returned; every other path, including exceptions,
			// ends in "".
			if (tm != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				String imsi = tm.getSubscriberId();
				if (!StringUtils.isNullOrEmpty(imsi)) {
					return imsi;
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAndroidId(Context context) {
		String android_id = "";
		try {
			// Prefixing with "" turns a null setting into the four-character string "null" rather
			// than null.
			android_id = android_id + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);// 获取设备开机第一次启动系统时产生的一个64位的数字
		} catch (Exception e) {
			e.printStackTrace();
		}
		return android_id;
	}

	/**
	 * 生成对应每台手机唯一的ID
	 * 
	 */
	public static String getDeviceUuid(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			// Each value is prefixed with "" so a missing one hashes as the text "null"; the same
			// three inputs always give the same UUID.
			final String tmDevice = "" + tm.getDeviceId(); // 唯一的设备ID,GSM 手机的 IMEI 和 CDMA 手机的 MEID
			final String tmSerial = "" + tm.getSimSerialNumber(); // SIM卡的序列号
			final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			// The Android id hash fills the high 64 bits; the low 64 bits hold the device id hash
			// shifted into the upper half, ORed with the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			return deviceUuid.toString();
		} else {
			return "";
		}

	}

	/**
	 * 运营商
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceToken(Context context) {
		// Delegates to CarrierInfo and returns its provider name.
		CarrierInfo carrierInfo = new CarrierInfo(context);
		return carrierInfo.getProviderName();
	}

	/**
	 * 取得densityDpi
	 * 
	 * @param context
	 * @return
	 */
	public static String getDensityDpi(Context context) {
		// These three metric readers return the raw pixel values as decimal strings, e.g. "480" or
		// "1080".
		return "" + context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getScreenWidth(Context context) {
		return "" + context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getScreenHeight(Context context) {
		return "" + context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static String getMacAddress(Context context){
		try {
			// Returns "" when there is no Wi-Fi service, the MAC is null, or any step throws,
			// including a null connection info.
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				final WifiInfo wifiInfo = wm.getConnectionInfo();
				String mac = wifiInfo.getMacAddress();
				if (mac == null) {
					return "";
				} else {
					return mac;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getUserAgent(Context context) {
		String ua = "";
		try {
			// A value cached in shared preferences wins; otherwise the http.agent system property
			// is sanitized, cached and returned.
			ua = SharedPrefsUtil.getString(context, "CinemaUserAgent");
			if (TextUtils.isEmpty(ua)) {
				ua = System.getProperty("http.agent");
				StringBuilder sb = new StringBuilder();
				if (ua != null) {
					for (int i = 0, length = ua.length(); i < length; i++) {
						char c = ua.charAt(i);
						if (c <= '\u001f' || c >= '\u007f') {
							sb.append(String.format("\\u%04x", (int) c));
						} else {
							sb.append(c);
						}
					}
					ua = sb.toString();
					// Caching happens only when the property exists; when it is absent ua stays
					// null, nothing is stored and null is returned.
					SharedPrefsUtil.putString(context, "CinemaUserAgent", ua);
				}
			}
		} catch (Exception e) {
			ua = "";
			e.printStackTrace();
		}
		// Logs the agent at error level on every call.
		Logger.logError("UserAgent", "ua  : " + ua);
		return ua;
	}

	/**
	 * 渠道号
	 */
	public static String getChannel(Context context) {
		// Alias for getMarketChannel.
		return getMarketChannel(context);
	}

	public static String getMarketChannel(Context context) {
		String channle = "";
		try {
			// PackerNg.getMarket reads the channel; null or empty is normalized to "", and an
			// exception leaves the initial "".
			channle = PackerNg.getMarket(context);
			if (StringUtils.isNullOrEmpty(channle)) {
				channle = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logInfo("packchannel", "channle:" + channle);
		return channle;
	}

	/*
	 * 禁用自动亮度调节功能.
	 */
	public static void disableAutoBrightness(Context context) {
		try {
			// Writes 0, the manual brightness mode; failures such as a missing settings-write
			// permission are swallowed without logging.
			Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
		} catch (Exception e) {

		}
	}

	public static String getDeviceName() {
		return Build.DEVICE;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 启用自动亮度调节功能.
	 */
	public static void enableAutoBrightness(Context context) {
		try {
			// Writes 1, the automatic brightness mode; failures are swallowed like in
			// disableAutoBrightness.
			Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
		} catch (Exception e) {

		}
	}

	public static boolean isAutoBrightnessEnabled(Context context) {
		boolean automicBrightness = false;
		try {
			// True only when the stored mode equals the automatic constant; a read failure leaves
			// false.
			automicBrightness = Settings.System.getInt(context.getContentResolver(),

					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/** 系统屏幕亮度（0 到 255），读不到时为 0 */
	public static int getScreenBrightness(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static void setScreenBrightness(Context context, int value) {
		try {
			// The value is written as given, with no clamping to the 0–255 range; failures are
			// only printed.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getSignatureHash(PackageManager manager, String packageName) {
		PackageInfo packageInfo;
		StringBuilder sb = new StringBuilder();
		try {
			// Appends the character form of every signature in array order with no separator; when
			// the package is not found the fixed string "2345" is returned instead.
			packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			for (Signature signature : signatures) {
				sb.append(signature.toCharsString());
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "2345";
		}
		return sb.toString();
	}

	
	/**
	 *  读取进程名字
	 * @param context
	 * @param pid
	 * @return
	 */
	public static String getProcessName(Context context, int pid) {
      // Scans the running app processes for the given pid and returns its name; null when the
      // service, the process list or a match is missing.
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am == null) {
          return null;
      }
      List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
      if (runningApps == null) {
          return null;
      }
      for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
          if (procInfo.pid == pid) {
              return procInfo.processName;
          }
      }
      return null;
  }
	
	/**
	 * 获取应用初次安装的时间
	 * @return
	 */
	public static long getFirstInstallTime(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		// 0 when the app's PackageInfo cannot be read; getLastUpdateTime follows the same rule.
		return null != packageInfo ? packageInfo.firstInstallTime : 0;
	}

	/**
	 * 获取应用最后一次更新的时间
	 * @return
	 */
	public static long getLastUpdateTime(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		return null != packageInfo ? packageInfo.lastUpdateTime : 0;
	}

	/**
	 * 安装本地安装包
	 */
	public static void installLocalApk() {
		// Uses the update file path from FileUtils2 and the application-wide context rather than a
		// caller's context.
		FileUtils2 fileUtils = new FileUtils2();
		String apkName = fileUtils.getUpdateFile().getAbsolutePath();
		installApk(MyApplicationLike.mContext, apkName);
	}

	/**
	 * 安装Apk
	 */
	public static void installApk(Context context, String apkName) {
		// The fully qualified name is required: an unqualified installApk call would resolve to
		// this method and recurse.
		com.welnelio.AppUtils.installApk(context, apkName);
	}

	/**
	 * Returns null on any failure, which the time and version-code helpers turn into 0.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		String pkgName = "";
		try {
			PackageManager pm = context.getPackageManager();
			pkgName = context.getPackageName();
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			return packageInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取安装包信息
	 */
	public static PackageInfo getArchivePackageInfo(Context context, String apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			// Parses an APK file on disk without installing it; null when parsing fails or an
			// exception is thrown.
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES);
			return packageInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getVersionCode() {
		// Both version-code helpers use the application context and return 0 when the info is
		// unavailable, so an unreadable archive compares as version 0.
		PackageInfo packageInfo = getPackageInfo(MyApplicationLike.mContext);
		return null != packageInfo ? packageInfo.versionCode : 0;
	}

	public static int getArchiveVersionCode(String path) {
		PackageInfo packageInfo = getArchivePackageInfo(MyApplicationLike.mContext, path);
		return null != packageInfo ? packageInfo.versionCode : 0;
	}

	public static boolean isServiceRunning(Context context, String serviceClass) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int defaultSize = 40;
		if (activityManager != null) {
			// Only the first 40 running services are checked, and serviceClass must be the fully
			// qualified class name, because it is compared with equals against getClassName().
			List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(defaultSize);
			int serviceCount = services.size();
			if (serviceCount <= 0) {
				return false;
			}
			for (int i = 0; i < serviceCount; i++) {
				if (services.get(i).service.getClassName().equals(serviceClass)) {
					return true;
				}
			}
		}
		return result;
	}

	public static String getCurrentTime() {
		// 24-hour hours and minutes in the default time zone, e.g. "14:05".
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date time = new Date(System.currentTimeMillis());
		String timeString = format.format(time);
		return timeString;
	}

	/**
	 * Shared by every caller of isDoubleClick; it starts at 0, so the first call always counts as
	 * a new click.
	 */
	private static long lastClickTime;

	/**
	 * 距上次记录的点击不足500毫秒时返回true，此时不更新记录的时间
	 */
	public static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastClickTime;
		// With a click recorded at 1000 ms, a call at 1300 ms (interval 300) returns true and
		// keeps 1000; a call at 1600 ms (interval 600) returns false and stores 1600. A zero or
		// negative interval, e.g. after a clock change, also counts as a new click.
		if (0L < interval && interval < 500L) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	public static void logWarn(String tag, String content) {
		Logger.logWarn(tag, content);
	}

	public static void logError(String tag, String content) {
		Logger.logError(tag, content);
	}

	public static void showToast(Context context, String msg) {
		Logger.showToast(context, msg);
	}

}
