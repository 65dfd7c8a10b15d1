/*
 * Provides static helpers for file names, sizes and MIME types, plus instance methods that build
 * paths under KmCache/ on the external storage root, with update/ nested inside it.
 */
package com.albenex.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils2 {
	private final String cacheDirName;
	private final String updateDirName;
	private String rootDir = null;

	public FileUtils2() {
		cacheDirName = "KmCache/";
		updateDirName = "update/";
		// Fixed at construction; every path getter below starts from this root.
		rootDir = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 去掉文件名后缀
	 * 
	 * @param filename
	 * @return
	 */
	public static String stripExtension(String filename) {
		if (null != filename && filename.length() > 0) {
			// Cuts at the last dot: 'a.tar.gz' gives 'a.tar' and '.nomedia' gives an empty string.
			// A name without a dot, a null name or an empty name is returned as is.
			int i = filename.lastIndexOf('.');
			if (i > -1 && i < filename.length()) {
				return filename.substring(0, i);
			}
		}
		return filename;
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
		String szStr = "";
		// '#.00' drops a leading zero, but every value formatted here is at least 1: 1536 gives
		// '1.50 K'.
		DecimalFormat df = new DecimalFormat("#.00"); // 格式化小数，不足的补0
		if (size < 1024)
			szStr = size + " B";
		else if (size < 1024 * 1024) {
			szStr = df.format((double) size / 1024) + " K";
		} else if (size < 1024 * 1024 * 1024) {
			szStr = df.format((double) size / (1024 * 1024)) + " M";
		} else {
			szStr = df.format((double) size / (1024 * 1024 * 1024)) + " G";
		}
		return szStr;
	}

	/**
	 * 获取文件mimetype
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getMimeType(String fileName) {
		String type = "";
		String end = fileName
				.substring(fileName.lastIndexOf(".") + 1, fileName.length())
				.toLowerCase();
		if (end.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (end.equals("mp4") || end.equals("avi") || end.equals("3gp")
				|| end.equals("rmvb") || end.equals("flv")
				|| end.equals("wmv") || end.equals("mov") || end.equals("mpg")
				|| end.equals("vob") || end.equals("mkv")|| end.equals("m3u8")) {
			type = "video";
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("txt") || end.equals("log")) {
			type = "text";
		} else {
			type = "*";
		}
		type += "/*";
		return type;
	}

	/**
	 * 获取文件的缓存存放目录
	 * 
	 * @return
	 */
	public String getCacheDir() {
		return rootDir + cacheDirName;
	}

	/**
	 * 获取文件的下载目录
	 * 
	 * @return
	 */
	public String getUpdateDir() {
		return getCacheDir() + updateDirName;
	}

	/**
	 * 获取更新文件
	 * 
	 * @return
	 */
	public File getUpdateFile() {
		// Resolves to <root>/KmCache/update/update_file.
		return new File(getUpdateDir() + "update_file");
	}

}
