/*
 * Static helpers that check whether the package in sohuPackageName is installed at a minimum
 * version, fetch and cache a server host and port, resolve the APK directory, and launch the
 * package installer. The directory path is resolved once and cached in apkDirPath, and
 * ApkDownloader writes its temp and final files into that same directory. isApkFileExist and
 * installApk both look for the same final file name.
 */
package com.valsaro.player.sohuvideoapp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.valsaro.player.config.AppConfig;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.model.ServerInfo;
import com.valsaro.player.protocol.ServerInfoProtocol;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.util.StringUtils;

import java.io.File;

/**
 * 搜狐视频客户端相关工具：安装判断、安装包路径及安装。
 */
public class SohuAppUtil {

	public static String sohuPackageName = "com.sohu.valsaro";
	public static String[] cachedServerInfo = null;
	private static String apkDirPath = null;

	/**
	 * Returns false when there is no context, when the package is not installed, or when its
	 * versionCode is below minVersion.
	 */
	private static boolean hasMinVersion(int minVersion)
	{
		if(AppContext.getContext() == null)
		{
			return false;
		}
		try {
			PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo(sohuPackageName, 0);
			if(info != null)
			{
				if(info.versionCode >= minVersion)
				{
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return false;
	}

	public static String[] getServerInfo() {
		// The cache is used only when it holds exactly two non-empty entries; otherwise the server
		// is asked again.
		if (cachedServerInfo != null && cachedServerInfo.length == 2 && !StringUtils.isEmpty(cachedServerInfo[0]) && !StringUtils.isEmpty(cachedServerInfo[1])) {
			return cachedServerInfo;
		}
		ServerInfo serverInfo = (ServerInfo) new ServerInfoProtocol(AppContext.getContext()).request();
		if (serverInfo != null) {
			String hostInfo = serverInfo.getHost();
			// Dots are removed from the port before it is padded or truncated to four characters.
			String portInfo = serverInfo.getPort().replace(".", "");
			if(!TextUtils.isEmpty(portInfo) && portInfo.length() > 0)
			{
				// For example, "80" becomes "80000" and then "8000", and "1.2" becomes "12" and
				// then "1200".
				cachedServerInfo = new String[]{hostInfo, (portInfo+"000").substring(0,4)};
				return cachedServerInfo;
			}
		}
		// A failed request or an empty port gives null, and nothing is cached.
		return null;
	}

	public static boolean isValsaRoInstalled() {
		Logger.debug("SohuAppUtil", "isValsaRoExist()");

		int lowestVersion = AppConfig.getInstance().getSohuAppMinVersion();
		// The configured minimum version never goes below 4510.
		if(4510 > lowestVersion)
		{
			lowestVersion = 4510;
		}
		boolean isExist = hasMinVersion(lowestVersion);
		Logger.debug("SohuAppUtil", "version = " + lowestVersion + ", isExist = " + isExist);
		return isExist;
	}

	/**
	 * Creates the directory as a side effect, even though it only checks for the file.
	 */
	public static boolean isApkFileExist() {
		Logger.debug("SohuAppUtil", "checkSohuApkFileExist()");

		String apkFileDirStr = getApkFileDirPath();
		if (StringUtils.isEmpty(apkFileDirStr)) {
			return false;
		}
		File apkDir = new File(apkFileDirStr);
		if (!apkDir.exists()) {
			apkDir.mkdirs();
		}
		File apkFile = new File(apkFileDirStr, "sohu_video.apk");
		return apkFile.exists();
	}

	public static final String getApkFileDirPath() {
		Logger.debug("SohuAppUtil", "getAPKFileDirPath()");
		if (StringUtils.isEmpty(apkDirPath)) {
			// External app storage is used when it is mounted, and internal files storage
			// otherwise; both paths end in a slash.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				apkDirPath = AppContext.getContext().getExternalFilesDir(null)
						.getAbsolutePath() +
						"/apkFile/";
			} else {
				apkDirPath = AppContext.getContext().getFilesDir().getAbsolutePath() + 
						"/apkFile/";
			}
			Logger.debug("SohuAppUtil", "getAPKFileDirPath(), 2, " + apkDirPath);
		} else {
			Logger.debug("SohuAppUtil", "getAPKFileDirPath(), 1, " + apkDirPath);
		}
		return apkDirPath;
	}

	public static void installApk() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		// Points a VIEW intent at the downloaded APK with the package-archive MIME type; nothing
		// is launched when there is no context.
		intent.setDataAndType(Uri.fromFile(new File(SohuAppUtil.getApkFileDirPath(), "sohu_video.apk")), "application/vnd.android.package-archive");
		if (AppContext.getContext() != null) {
			AppContext.getContext().startActivity(intent);
		}
	}
}
