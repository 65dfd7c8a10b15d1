/*
 * Holds one PPTVSdk behind a lazily created shared instance and forwards a subset of its offline,
 * playback and third-party account calls. Each forwarding method checks for a null sdk first, and
 * init also catches exceptions, logging them instead of passing them on.
 */
package com.zalnera.sdk.pplibrary.mobile.old.sdk;

import android.content.Context;

import android.widget.ImageView;

import com.zalnera.account3rd.Account3rdListener;
import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;

import java.util.ArrayList;
import java.util.List;

public class PPTVSdkMgr {

	private static PPTVSdkMgr mPPTVSdkMgr;
	private PPTVSdk mSdk = null;

	public PPTVSdkMgr() {

		mSdk = new PPTVSdk();
	}

	/**
	 * Double-checked: the outer test skips locking once the instance exists, and the inner one
	 * stops two threads that both saw null from creating two managers.
	 */
	public static PPTVSdkMgr getInstance() {
		if (mPPTVSdkMgr == null) {
			synchronized (PPTVSdkMgr.class) {
				if (mPPTVSdkMgr == null) {
					mPPTVSdkMgr = new PPTVSdkMgr();
				}
			}
		}
		return mPPTVSdkMgr;
	}

	/**
	 * A failed PPTVSdk.init is only logged, so the caller cannot tell it apart from success.
	 */
	public void init(Context context, String appid, String param, String libPath) {
		LogUtils.error("fdsfds");
		if (mSdk != null) {
			try {
				LogUtils.error("fdsfds");
				mSdk.init(context, appid, param, libPath);
			} catch (Exception e) {
				LogUtils.error("Alex", e);
			}
		}
	}

	/**
	 * null when no sdk is held, otherwise the download task list.
	 */
	public ArrayList<DownloadInfo> getAllTasks(Context mContext) {
		if (mSdk == null) {
			return null;
		}
		return mSdk.getAllTasks(mContext);
	}

	public void startPPTVPlayerForOffline(final DownloadInfo downloadInfo,PlayerBridge playerBridge){
		if(mSdk!=null)
			mSdk.startPPTVPlayerForOffline(downloadInfo,playerBridge);
	}


	/* 以下转给 PPTVSdk 的播放与账号接口 */

	public void initVideoView(Context context, PPTVVideoView videoView, ImageView adImageView) {
		if (mSdk != null)
			mSdk.initVideoView(context, videoView, adImageView);
	}

	public void unInitVideoView() {
		if (mSdk != null)
			mSdk.unInitVideoView();
	}

	public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
		if (mSdk != null)
			mSdk.setOnPlayerStatusListener(listener);
	}

	/**
	 * Exceptions from PPTVSdk.play are logged and reported as false, like init.
	 */
	public boolean play(Context context, String url) {
		if (mSdk == null) {
			return false;
		}
		try {
			return mSdk.play(context, url);
		} catch (Exception e) {
			LogUtils.error("play", e);
			return false;
		}
	}

	public void pause() {
		if (mSdk != null)
			mSdk.pause();
	}

	public void resume() {
		if (mSdk != null)
			mSdk.resume();
	}

	public void stop(boolean stopDownload) {
		if (mSdk != null)
			mSdk.stop(stopDownload);
	}

	public void seek(int position) {
		if (mSdk != null)
			mSdk.seek(position);
	}

	public long getRelTime() {
		return mSdk != null ? mSdk.getRelTime() : 0;
	}

	public long getDuration() {
		return mSdk != null ? mSdk.getDuration() : 0;
	}

	public void changeFt(Integer ft) {
		if (mSdk != null)
			mSdk.changeFt(ft);
	}

	public Integer getCurrentFt() {
		return mSdk != null ? mSdk.getCurrentFt() : null;
	}

	/**
	 * null without an sdk, where PPTVSdk itself returns a possibly empty list.
	 */
	public List<Integer> getFtList() {
		return mSdk != null ? mSdk.getFtList() : null;
	}

	public void playAdDetail() {
		if (mSdk != null)
			mSdk.playAdDetail();
	}

	public void Account3rd_init(Context context) {
		if (mSdk != null)
			mSdk.Account3rd_init(context);
	}

	public void Account3rd_login(String url, String partnerId, Account3rdListener listener) {
		if (mSdk != null)
			mSdk.Account3rd_login(url, partnerId, listener);
	}

}
