package com.albenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.albenex.base.BaseActivity;
import com.albenex.player.view.SmallVideoPlayerView;

/**
 * 页面里直接播视频的Activity的基类：持有正在播的播放器（videoPlayer，由播放的列表交来）；
 * 屏幕关闭、点亮、解锁时通知子类；页面关闭时先停播放器（onPlayerStop）。
 */
public class BaseVideoActivity extends BaseActivity {

	protected Context context;

	protected SmallVideoPlayerView videoPlayer;

	/** 息屏时暂停播放器，解锁回来也保持暂停，由用户再点播放 */
	protected boolean shouldPausePlayer = true;

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				onScreenOff();
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				onScreenOn();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				onUserPresent();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, filter);
	}

	/** 列表开始在这个播放器上播放 */
	public void setVideoPlayer(SmallVideoPlayerView player) {
		videoPlayer = player;
	}

	/** 页面要停掉播放器（关闭时） */
	public void onPlayerStop() {
	}

	public boolean isFullScreen() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 放播放器的容器；基类没有 */
	public RelativeLayout getPlayerContainer() {
		return null;
	}

	public void onScreenOff() {
	}

	public void onScreenOn() {
	}

	public void onUserPresent() {
	}

	@Override
	protected void onDestroy() {
		onPlayerStop();
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
}
