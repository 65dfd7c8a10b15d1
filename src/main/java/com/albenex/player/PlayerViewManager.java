/*
 * Keeps a single current `BasePlayer`. It builds the concrete player for a type, releases the
 * previous one first, and forwards lifecycle and data calls to it. The static instance is set by
 * the constructor and by `getInstance`; `releasePlayer` and `clearInstance` null it, so the next
 * `getInstance` builds a new manager. Types with no case in `createPlayer` produce no player, and
 * every forwarding method then does nothing.
 */
package com.albenex.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.albenex.bean.CommData;
import com.albenex.bean.PlayerData;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.player.view.CinemaPlayer;
import com.albenex.player.view.ObrilorPlayerView;
import com.albenex.player.view.OfflinePlayerView;
import com.albenex.player.view.PptvPlayer;
import com.albenex.player.view.ShortVideoPlayer;
import com.albenex.player.view.SohuPlayerView;
import com.albenex.player.view.TencentPlayerView;
import com.albenex.player.view.TypeEightPlayerView;

public class PlayerViewManager {
	/** 播放器类型 */
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;

	public static final int TYPE_9 = 9;
	
	public static final int TYPE_10 = 10;

	public static final int TYPE_11 = 11;

	private static PlayerViewManager instance = null;

	private BasePlayer currentPlayer = null;

	public PlayerViewManager() {
		// Each construction overwrites the static instance, so `getInstance` returns the manager
		// built most recently.
		instance = this;
	}

	/** 获取单例 */
	public static PlayerViewManager getInstance() {
		if (instance == null) {
			instance = new PlayerViewManager();
		}
		return instance;
	}

	public void play(Context context, View container, DetailModelHelper detailModel, DetailCallback callback) {
		// The player class is chosen by `detailModel.playType`; for an unmapped type nothing is
		// attached or played.
		BasePlayer player = createPlayer(context, detailModel.playType);
		if (player != null) {
			player.onViewAttached(container);
			player.setDetailData(detailModel);
			player.setDetailCallback(callback);
			player.onBind();
			player.onPlay();
		}
	}

	public BasePlayer createPlayer(Context context, int type) {
		BasePlayer basePlayer = null;
		// The old player's receivers are removed by `onRelease`, and `onProgress` receives 6,
		// before the new player is created.
		if (currentPlayer != null) {// 释放当前播放器
			currentPlayer.onRelease();
			Log.e("vip", "getPlayerView  release");
			currentPlayer.onProgress(6);
			currentPlayer = null;
		}
		// There is no case for 6, 10 or 11 and no default, so those types give null and
		// `currentPlayer` becomes null.
		switch (type) {
		case TYPE_1:
			basePlayer = new CinemaPlayer(context);
			break;
		case TYPE_2:
			basePlayer = new TencentPlayerView(context);
			break;
		case TYPE_3:
			basePlayer = new ObrilorPlayerView(context);
			break;
		case TYPE_4:
			basePlayer = new SohuPlayerView(context);
			break;
		case TYPE_5:
			basePlayer = new ShortVideoPlayer(context);
			break;
		case TYPE_7:
			basePlayer = new OfflinePlayerView(context);
			break;
		case TYPE_8:
			basePlayer = new TypeEightPlayerView(context);
			break;
		case TYPE_9:
			basePlayer = new PptvPlayer(context);
			break;
		}
		if (basePlayer != null) {
			basePlayer.setPlayerType(type);
		}
		currentPlayer = basePlayer;
		return basePlayer;
	}

	/**
	 * 生命周期方法，在合适的位置调用
	 */
	public void onResume() {
		if (currentPlayer != null)
			currentPlayer.onResume();
	}

	public void onPause() {
		if (currentPlayer != null)
			currentPlayer.onPause();
	}

	public void onStop() {
		// This forwards to the player's `onPause`, so its receivers stay registered;
		// `releasePlayer` is the path that reaches `BasePlayer.onStop`.
		if (currentPlayer != null)
			currentPlayer.onPause();
	}

	/**
	 * 释放播放器实例
	 */
	public void releasePlayer() {
		if (currentPlayer != null) {
			// `onStop` unregisters the player's receivers; the static instance is cleared only
			// when a player existed.
			currentPlayer.onStop();
			instance = null;
			currentPlayer = null;
		}

	}

	/**
	 * 清理静态实例变量
	 */
	public void clearInstance() {
		// Drops both references without calling any player lifecycle method.
		instance = null;
		currentPlayer = null;
	}

	/**
	 * 播放器实例是否已释放
	 */
	public boolean isReleased() {
		return currentPlayer == null;
	}

	/**
	 * 释放当前播放器
	 * 
	 */
	public void destroy() {
		// Keeps `currentPlayer`, so `isReleased` stays false after this.
		if (currentPlayer != null)
			currentPlayer.onRelease();
	}

	public void onStart() {
		if (currentPlayer != null)
			currentPlayer.onStart();
	}

	public BasePlayer getCurrentPlayer() {
		return currentPlayer;
	}

	/**
	 * 当前播放器是否锁定了手势
	 */
	public boolean hasBlockedGesture() {
		// Players that are not `BasePlayer2` always report false.
		if (currentPlayer != null && currentPlayer instanceof BasePlayer2) {
			return ((BasePlayer2)currentPlayer).gestureLocked;
		}
		return false;
	}

	/**
	 * 详情页换了综艺期数列表
	 */
	public void refreshDurationList() {
		if (currentPlayer instanceof BasePlayer2) {
			((BasePlayer2) currentPlayer).refreshDurationList();
		}
	}

	public void onDestroyView() {
		if (currentPlayer != null)
			currentPlayer.onDestroy();
	}

	public void setPlayerType(int type) {
		// The value goes to the current player's `onProgress`; its `playerType` field is left
		// unchanged.
		if (currentPlayer != null)
			currentPlayer.onProgress(type);
	}

	public void updateData(CommData commData, PlayerData playerData, int targetType) {
		if (currentPlayer != null)
			currentPlayer.onDataChanged(commData, playerData, targetType);
	}

	public void updateData(CommData commData, PlayerData playerData) {
		// Same as the three-argument form with 0 as the last argument.
		if (currentPlayer != null)
			currentPlayer.onDataChanged(commData, playerData, 0);
	}
}
