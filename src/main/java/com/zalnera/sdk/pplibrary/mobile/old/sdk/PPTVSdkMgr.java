package com.zalnera.sdk.pplibrary.mobile.old.sdk;

import android.content.Context;

import com.zalnera.sdk.base.model.DownloadInfo;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.ArrayList;

/**
 * Each manager wraps its own PPTVSdk. getInstance returns the shared manager, but the public
 * constructor allows more.
 */
public class PPTVSdkMgr {

	private static PPTVSdkMgr mPPTVSdkMgr;
	private PPTVSdk mSdk = null;

	public PPTVSdkMgr() {

		mSdk = new PPTVSdk();
	}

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
	 * Exceptions from PPTVSdk.init are logged and swallowed, so the caller gets no sign of
	 * failure.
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

}
