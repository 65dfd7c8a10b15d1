/*
 * Base screen for shared lifecycle work: status bar setup, slide transitions, pausing and resuming
 * KmGlide requests, click debouncing and optional network-change callbacks. A home-key receiver
 * registered in onCreate and removed in onDestroy records when the app went to the background.
 * onResume compares the time away with a stored limit and, if it is exceeded while the flag is set
 * and the screen requests portrait, opens LauncherActivity with action "AdLauncher". The
 * background flag is shared between the receiver, onResume and SharedPrefsUtil under
 * YS_IS_BACKGROUND.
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

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {

	/**
	 * Read once in onCreate from AppUtils.isAutoBrightnessEnabled and not refreshed later.
	 */
	protected boolean isAutoLight = false;
	protected boolean isDestroy = false;
	/**
	 * Set true by the home-key receiver, then overwritten in onResume from stored state and from
	 * isBackground.
	 */
	boolean isToBackground = false;

	/**
	 * Start of the away period measured in onResume; set in onCreate, on the first home press, and
	 * after launching the ad screen.
	 */
	protected long pauseTime = 0L;
	/**
	 * Time of the last accepted click, used by isEnableClick.
	 */
	protected long preClickTime = 0L;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initStatusBar();
		//用于计算后台返回的时候如果退出时间过长就进入首页广告
		pauseTime = System.currentTimeMillis();
		
		this.overridePendingTransition(
				R.anim.ys_push_left_in,
				R.anim.ys_push_left_out);
		isAutoLight = AppUtils.isAutoBrightnessEnabled(this);
		isDestroy = false;
		// Pairs with the unregister in onDestroy; registration failures are only printed.
		regiserHomeKeyListener();
	}


	public void initStatusBar() {
		StatusBarUtil.init(this);
	}

	/**
	 * These network hooks are empty here and run only from NetworkChangeReceiver after
	 * regiserNetChangedReceiver is called, so subclasses override the ones they need.
	 */
	protected void netMobileWorkConnected() {

	}

	protected void netWifiWorkConnected() {

	}

	protected void netWorkUnConnect() {

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					//表示按了home键,程序到了后台
					if (!isToBackground) {
						// Only the first home press records pauseTime, so repeated presses while
						// away do not restart the timer.
						isToBackground = true;
						pauseTime = System.currentTimeMillis();
					}
					// Persisting the flag lets onResume read it back through SharedPrefsUtil.
					SharedPrefsUtil.putBoolean(getApplicationContext(),
							SharedPrefsUtil.YS_IS_BACKGROUND, isToBackground);
					Log.e("info", "Home");
				} else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
					//表示长按home键,显示最近使用的程序列表

				}
			}
		}
	};

	private void regiserHomeKeyListener() {
		try {
			registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NetworkChangeReceiver netWorkReceiver;

	protected void regiserNetChangedReceiver() {
		netWorkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		// Screen on and off broadcasts are registered too, but onReceive acts only on the
		// connectivity action.
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netWorkReceiver, filter);
	}

	protected void unRegiserNetChangedReceiver() {
		if (netWorkReceiver != null) {
			unregisterReceiver(netWorkReceiver);
		}
	}

	class NetworkChangeReceiver extends BroadcastReceiver {
		private ConnectivityManager connectivityManager;
		private NetworkInfo activeNetworkInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				// With an available active network, Wi-Fi availability decides between the Wi-Fi
				// and mobile hooks; no active network, or one not available, calls
				// netWorkUnConnect.
				if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
					NetworkInfo wifi = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wifi != null && wifi.isAvailable()) {
						netWifiWorkConnected();
					} else {
						netMobileWorkConnected();
					}
				} else {
					netWorkUnConnect();
				}
			}
		}
	}

	//检测用户快速点击
	protected boolean isEnableClick() {
		long currentTime = System.currentTimeMillis();
		// Rejects a click under 1000 ms after the last accepted one without moving preClickTime,
		// e.g. accepted at 0, rejected at 600, accepted at 1000; a negative gap from a clock set
		// back is accepted.
		if (currentTime - preClickTime < 1000
				&& currentTime - preClickTime >= 0) {
			return false;
		}
		preClickTime = currentTime;
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		long offtime = 0;
		// Time away since pauseTime; Math.abs below also counts a backwards clock change as
		// elapsed time.
		offtime = System.currentTimeMillis() - pauseTime;
		isToBackground = SharedPrefsUtil.getBooleanDefaultTrue(getApplicationContext(), SharedPrefsUtil.YS_IS_BACKGROUND);
		// The limit is read with 3,600,000 ms (one hour) passed as the default; e.g. resuming two
		// hours after the home press gives 7,200,000 > 3,600,000.
		long readTime = SharedPrefsUtil.getLong(getApplicationContext(),
				SharedPrefsUtil.YS_AD_BACKGROUND_TIME, 60 * 60 * 1000);
		if (Math.abs(offtime) > readTime && isToBackground && isPortrait()) {
			Intent intent = new Intent(this, LauncherActivity.class);
			intent.setAction("AdLauncher");
			startActivity(intent);
			// Resetting pauseTime keeps the next resume from relaunching the ad screen straight
			// away.
			pauseTime = System.currentTimeMillis();
		}

		// After the check the flag is recomputed from the process importance and stored, so the
		// saved value reflects the current process state rather than the last home press.
		isToBackground = isBackground(this, false);
		SharedPrefsUtil.putBoolean(getApplicationContext(),
				SharedPrefsUtil.YS_IS_BACKGROUND, isToBackground);

		KmGlide.resumeRequest(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mHomeKeyEventReceiver);
			// isDestroy is set only when unregistering succeeds.
			isDestroy = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		KmGlide.pauseRequests(this);
	}

	protected boolean isPortrait() {
		// Checks the requested orientation, not the current display orientation, so an activity
		// that never requested portrait does not count as portrait.
		return (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				|| (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	protected void finishAc() {
		this.finish();
		// Right-side animations mirror the left ones set in onCreate.
		this.overridePendingTransition(
				R.anim.ys_push_right_in,
				R.anim.ys_push_right_out);


	}

	/**
	 * 判断当前应用是否在后台
	 */
	@SuppressWarnings("deprecation")
	protected boolean isBackground(Context context, boolean isDelay) {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Only this app's own process decides: IMPORTANCE_BACKGROUND gives true and any other
			// importance false, while no matching process or an exception also gives false.
			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
				if (appProcess.processName.equals(context.getPackageName())) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
						{
							Log.e("info", "后台.." + appProcess.processName);
							return true;
						}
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
}
