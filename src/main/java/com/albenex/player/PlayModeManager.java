/*
 * A lazily created process-wide singleton that holds a play mode. It sends each play request to
 * exactly one callback method, chosen by network state and a stored mobile-data preference.
 * `setMode` returns the singleton so it can be chained before `dispatchPlay`.
 */
package com.albenex.player;

import android.content.Context;

import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.NetworkUtils2;

/** 播放模式调度器 */
public class PlayModeManager {
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;

	private static PlayModeManager instance;

	/**
	 * Defaults to `MODE_1` and persists between dispatches until `setMode` changes it.
	 */
	private int mode = MODE_1;

	private PlayModeManager() {
	}

	/**
	 * 获取单例
	 */
	public static PlayModeManager getInstance() {
		if (instance == null) {
			instance = new PlayModeManager();
		}
		return instance;
	}

	/**
	 * 设置播放模式
	 */
	public PlayModeManager setMode(int playMode) {
		this.mode = playMode;
		// Returns the static instance, which is the same object when the manager came from
		// `getInstance`.
		return instance;
	}

	/**
	 * 调度
	 */
	public void dispatchPlay(Context context, PlayModeCallback callback) {
		if (callback == null) {
			return;
		}
		// No network calls `onNoNetwork`. Wi-Fi calls `onMobileData(mode)`. Any other connection
		// calls `onAuthorizedPlay(mode)` when the preference is on, otherwise `onUnauthorized`.
		if (NetworkUtils2.isNetworkAvailable(context)) {
			boolean mobileAllowed = SharedPrefsUtil.isOpenMobileDownload(context);
			if (NetworkUtils2.isWifiConnected(context)) {
				callback.onMobileData(mode);
			} else {
				if (mobileAllowed) {
					callback.onAuthorizedPlay(mode);
				} else {
					callback.onUnauthorized();
				}
			}
		} else {
			callback.onNoNetwork();
		}
	}

	// ======================================== 监听器 ===================================================

	/**
	 * 播放模式回调
	 */
	public interface PlayModeCallback {

		/**
		 * 未连接网络
		 */
		void onNoNetwork();

		/**
		 * 连接手机数据且被授权
		 */
		void onAuthorizedPlay(int mode);

		/**
		 * 连接手机数据且没被授权
		 */
		void onUnauthorized();

		/**
		 * 已连接Wifi
		 */
		void onMobileData(int mode);
	}
}
