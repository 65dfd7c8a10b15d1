/*
 * Provides shared behaviour for activities: it sets the status bar, plays a left-slide enter
 * animation, records whether auto brightness is on, and registers a receiver that detects the Home
 * key. When Home is pressed, the receiver saves a "went to background" flag in shared preferences
 * and the time it happened. On each resume, that flag is read back. If the activity requests
 * portrait and more time than the stored billboard interval has passed, LauncherActivity is
 * started with the "AdLauncher" action. Subclasses can opt into network-change callbacks through a
 * register/unregister pair. Glide requests are paused in onPause and resumed in onResume.
 */
package com.albenex.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.R;
import com.albenex.activity.LauncherActivity;
import com.albenex.util.AppUtils;
import com.albenex.util.SharedPrefsUtil;
import com.prinomex.yingshigame.glide.KmGlide;
import com.welnelio.StatusBarUtil;

import java.util.List;

/**
 * @Descrip 自定义Activity基类
 */
@SuppressLint("Registered")
public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Auto-brightness setting as read once in onCreate.
	 */
	protected boolean isAutoLight = false;
	/**
	 * Set to false in onCreate and to true in onDestroy once the Home receiver has been
	 * unregistered.
	 */
	protected boolean isDestroy = false;
	/**
	 * Set by the Home receiver and mirrored in shared preferences, so every subclass instance
	 * reads the same value in onResume.
	 */
	boolean isToBackground = false;
	/**
	 * Reference time in ms that onResume measures elapsed time from; it is reset at creation, on
	 * the first Home press and after the launcher is opened.
	 */
	protected long pauseTime = 0;
	/**
	 * Time of the last click that isEnableClick accepted.
	 */
	protected long preClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		// Because the timer starts at creation, the first onResume measures almost no elapsed time
		// and does not open the launcher.
		pauseTime = System.currentTimeMillis();
		overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
		isAutoLight = AppUtils.isAutoBrightnessEnabled(this);
		isDestroy = false;
		// This receiver is unregistered in onDestroy.
		regiserHomeKeyListener();
	}

	public void initStatusBar(){
		StatusBarUtil.setStatusBar(this);
	}

	@Override
	public void setContentView(int layoutResID){
		super.setContentView(layoutResID);
	}

	/**
	 * 监听 Home 键
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// The reason extra of ACTION_CLOSE_SYSTEM_DIALOGS is compared against these values.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// home key 处理点
					if (!isToBackground) {
						isToBackground = true;
						pauseTime = System.currentTimeMillis();
					}
					// Persisting the flag lets onResume in whichever activity comes forward see
					// that the app left through Home.
					SharedPrefsUtil.putBoolean(getApplicationContext(),
							SharedPrefsUtil.KEY_IS_TO_BACKGROUND, isToBackground);
					Log.e("info", "Home");
				} else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
					// long home key 处理点
				}
			}
		}
	};

	private void regiserHomeKeyListener() {
		/**
		 * 注册Home 按键监听
		 */
		try {
			registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook called by NetChangedReceiver when the Wi-Fi network is available.
	 */
	protected void netWifiWorkConnected() {
	}

	protected void netMobileWorkConnected() {
	}

	protected void netWorkUnConnect() {
	}

	/**
	 * 网络监听
	 */
	private NetChangedReceiver netWorkReceiver;

	/**
	 * Subclasses call this and later unRegiserNetChangedReceiver. Screen on/off actions reach
	 * onReceive, but only CONNECTIVITY_ACTION triggers a hook.
	 */
	protected void regiserNetChangedReceiver() {
		IntentFilter filter = new IntentFilter();
		netWorkReceiver = new NetChangedReceiver();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netWorkReceiver, filter);
	}

	protected void unRegiserNetChangedReceiver() {
		if (netWorkReceiver != null) {
			unregisterReceiver(netWorkReceiver);
		}
	}

	/**
	 * 判断是否是竖屏
	 *
	 * @return true 竖屏 false 横屏
	 */
	protected boolean isPortrait() {
		// Checks the requested orientation, not the current one; an activity left at
		// SCREEN_ORIENTATION_UNSPECIFIED counts as not portrait.
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	}

	/**
	 * Debounce: a click within 1000 ms of the last accepted one is refused, and refused clicks do
	 * not move preClickTime. For example, clicks at 0, 600 and 1200 ms give true, false, true. A
	 * negative gap (clock moved back) is accepted.
	 */
	protected boolean isEnableClick() {
		long nowTime = System.currentTimeMillis();
		boolean isCan = true;
		if (nowTime - preClickTime < 1000 && nowTime - preClickTime >= 0) {
			isCan = false;
		} else {
			preClickTime = nowTime;
		}
		return isCan;
	}

	class NetChangedReceiver extends BroadcastReceiver {
		private NetworkInfo networkInfo;
		private ConnectivityManager connectivityManager;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();
				// When any network is active, the Wi-Fi network is checked on its own; if Wi-Fi is
				// not available, the mobile hook is called.
				if (networkInfo != null && networkInfo.isAvailable()) {
					// 有网络连接
					NetworkInfo wifiInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wifiInfo != null && wifiInfo.isAvailable()) {
						// Wifi网络
						netWifiWorkConnected();
					} else {
						// 其他网络
						netMobileWorkConnected();
					}
				} else {
					// 无网络联接
					netWorkUnConnect();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		long resumeTime = System.currentTimeMillis();
		isToBackground = SharedPrefsUtil.getBoolean(getApplicationContext(),
				SharedPrefsUtil.KEY_IS_TO_BACKGROUND, false);
		// The default interval is 1*60*60*1000 = 3,600,000 ms. For example, pauseTime 0 and resume
		// at 5,400,000 exceeds it and opens the launcher if the flag is set and the activity is
		// portrait.
		long billboardTime = SharedPrefsUtil.getLong(getApplicationContext(),
				SharedPrefsUtil.KEY_BILLBOARD_TIME, 1 * 60 * 60 * 1000);
		// Math.abs makes a backward clock change also count as elapsed time.
		if(Math.abs(resumeTime - pauseTime) > billboardTime && isToBackground && isPortrait()){
			Intent intent = new Intent(BaseFragmentActivity.this,LauncherActivity.class);
			intent.setAction("AdLauncher");
			startActivity(intent);
			// Resetting the time keeps the next resume from triggering the launcher again straight
			// away.
			pauseTime = System.currentTimeMillis();
		}
		// After the check, the flag is replaced by the process-importance test and stored, which
		// overwrites the value written by the Home receiver.
		isToBackground = isBackground(BaseFragmentActivity.this, false);
		SharedPrefsUtil.putBoolean(getApplicationContext(),
				SharedPrefsUtil.KEY_IS_TO_BACKGROUND, isToBackground);
		KmGlide.resumeRequest(this);
	}
	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	protected boolean isBackground(Context context, boolean isShowLog) {
		// Scans the running processes for the one named after this package. It returns true only
		// when that process's importance is IMPORTANCE_BACKGROUND; no match or an exception gives
		// false.
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
						Log.e("info", "后台.." + appProcess.processName);
						return true;
					} else {
						Log.e("info", "前台.." + appProcess.processName);
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Wrapped in try because unregisterReceiver throws IllegalArgumentException for a
			// receiver that is not registered, for example when registration failed in onCreate.
			unregisterReceiver(mHomeKeyEventReceiver);
			isDestroy = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void finishAc(){
		// Closes with the right-slide animations, the reverse of the enter animation set in
		// onCreate.
		finish();
		overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with KmGlide.resumeRequest in onResume.
		KmGlide.pauseRequests(this);
	}

}
