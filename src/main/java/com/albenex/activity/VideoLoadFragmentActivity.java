/*
 * Hosts a download fragment in the activity's content area and decides where the back key leads.
 * onCreate builds the fragment from the launching intent, while onNewIntent refreshes only the
 * fromNotify flag that onKeyDown later reads. Resume and pause report lifecycle events and change
 * shared download state, so this work repeats on every foreground change.
 */
package com.albenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.fragment.DownloadFragment;
import com.albenex.util.EventStatistics;
import com.pelvivia.log.Statistics;

public class VideoLoadFragmentActivity extends BaseActivity {

	public static final int MODE_LOAD = 1;
	public static final int MODE_LOADING = 2;
	private DownloadFragment loadingFragment;
	private String logTag = "loadActivity";
	/**
	 * Set from the "isNotify" extra; when true, leaving by back opens MainActivity before this
	 * activity finishes.
	 */
	private boolean fromNotify = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
		setContentView(R.layout.ys_video_loaded_and_loading_layout);
		// init reads the notification flag before adding the fragment, so fromNotify is set
		// before any back key press.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(logTag, "onResume()");
		EventStatistics.reportResume(this);
		// Sends the reset-data broadcast on every resume, including returns from other screens,
		// not only on first display.
		Intent intent = new Intent();
		intent.setAction("com.albenex.loading.resetdata");
		sendBroadcast(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(logTag, "onNewIntent()");
		// setIntent has to come first because readNotifyExtra reads getIntent(); without it the
		// flag would still reflect the intent that created the activity.
		setIntent(intent);
		try {
			readNotifyExtra();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Set to false on the shared DownloadUtils instance at each pause; nothing in this class
		// sets it back to true.
		DownloadUtils.getInstance().setReady(false);
		EventStatistics.reportPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	private void init() {
		Log.i(logTag, "init()");
        Statistics.onEvent(getApplicationContext(), getResources().getString(R.string._50bang_main_download));
		readNotifyExtra();
        FragmentManager manager = getSupportFragmentManager();
			if (loadingFragment == null) {
				// The "index" extra defaults to 2 when the intent carries none.
				loadingFragment = DownloadFragment.newInstance(2, getIntent().getIntExtra("index", 2));
			}
			// commitAllowingStateLoss lets the add go through even after state has been saved, at
			// the cost of this transaction not being restored.
			manager.beginTransaction()
					.add(android.R.id.content, loadingFragment).commitAllowingStateLoss();

	}

	private void readNotifyExtra() {
		fromNotify = getIntent().getBooleanExtra("isNotify", false);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Log.i(logTag, "onResumeFragments()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Clear the selection state of all download tasks before leaving
				for (VideoInfo info : DownloadManager2.getInstance().getAllTasks()) {
					info.setChecked(false);
				}
				for (VideoInfo info : DownloadManager2.getInstance().getFinishedTasks()) {
					info.setChecked(false);
				}
				// Opened from a notification, back starts MainActivity and then finishes;
				// otherwise it only finishes. In both branches the slide-right animation follows
				// the call that starts the transition.
				if (fromNotify) {
					startActivity(new Intent(this, MainActivity.class));
					overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
					finish();
				} else {
					finish();
					overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
				}
				// Returning true consumes back, so the default handling does not finish the
				// activity again.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
