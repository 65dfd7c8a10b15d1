/*
 * Loads and shows an interstitial from the com.baidu.mobads SDK in its video-pause size, held in a
 * lazily created singleton. Callers run init with an Activity to size and create the ad, requestAd
 * to load it, showAd once the listener reports onAdReady, and release when done. SDK events go to
 * a single PauseAdListener, and isShowing records whether showAd has run since the last request.
 */
package com.albenex.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSize;

/**
 * 暂停广告
 * 
 */
public class PauseAdManager {
	
	private static PauseAdManager instance;
	
	private int width = 0;
	private int height = 0;
	
	private boolean isShowing = false;
	
	private com.baidu.mobads.InterstitialAd baiduAd = null;
	
	private PauseAdListener listener = null;
	
	public static PauseAdManager getInstance() {
		if (null == instance) {
			instance = new PauseAdManager();
		}
		return instance;
	}
	
	/**
	 * The context must be an Activity; the cast fails for any other context.
	 */
	public void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Converts a 320x250 dp size to pixels; at density 2.0 this gives 640x500, and at 1.5 it
		// gives 480x375.
		width = (int) (320 * density);
		height = (int) (250 * density);
		
		// Calling init again recomputes the size but keeps the existing ad object and its
		// listener.
		if (null == baiduAd) {
			initBaiduAd(context);
		}
	}
	
	/**
	 * 初始化百度暂停广告
	 */
	private void initBaiduAd(Context context) {
		Log.e("info", "--- 初始化暂停广告 ---");
		baiduAd = new com.baidu.mobads.InterstitialAd(context, AdSize.InterstitialForVideoPausePlay,
				AdConstants.BAIDU_APP_ID);

		baiduAd.setListener(new com.baidu.mobads.InterstitialAdListener() {
			@Override
			public void onAdClick(com.baidu.mobads.InterstitialAd arg0) {
				Log.e("info", "baidu pause onAdClick");
				if (null != listener) {
					listener.onAdClick();
				}
			}

			@Override
			public void onAdDismissed() {
				Log.e("info", "baidu pause onAdDismissed");
				// Only this callback guards against exceptions thrown by the listener.
				try {
					if (null != listener) {
						listener.onAdDismissed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.e("info", "baidu pause onAdFailed");
				if (null != listener) {
					listener.onAdFailed();
				}
			}

			@Override
			public void onAdPresent() {
				Log.e("info", "baidu pause onAdPresent");
			}

			@Override
			public void onAdReady() {
				Log.e("info", "baidu pause onAdReady");
				if (null != listener) {
					listener.onAdReady();
				}
			}
		});
	}
	
	/**
	 * 请求广告数据
	 */
	public void requestAd() {
		// Does nothing until init has created the ad.
		if (null != baiduAd) {
			isShowing = false;
			Log.e("info", "请求广告: wxh = " + width +"x" + height);
			baiduAd.loadAdForVideoApp(width, height);
		}
	}
	
	/**
	 * 显示广告
	 * 
	 * @param context
	 */
	public void showAd(Context context, ViewGroup container) {
		// Clears the container and adds a centered RelativeLayout of the computed size as the ad's
		// parent, so init must have run first.
		isShowing = true;
		container.removeAllViews();
		container.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rlContainer = new RelativeLayout(context);
		container.addView(rlContainer, params);
		// The context is cast to Activity here too.
		baiduAd.showAdInParentForVideoApp((Activity) context, rlContainer);
	}
	
	/**
	 * 释放广告资源
	 */
	public void release() {
		// Exceptions from baiduAd.destroy() are ignored. The singleton is dropped only when baiduAd was
		// set, and the next getInstance then needs init again.
		Log.e("info", "---释放百度广告--- isShow = " + isShowing);
		if (null != baiduAd) {
			try {
				baiduAd.destroy();
			} catch (Exception e) {
			}
			baiduAd = null;
			instance = null;
		}
	}
	
	/**
	 * Stored on the current instance only, so once release drops the singleton, a new instance
	 * starts with no listener.
	 */
	public void setListener(PauseAdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 监听
	 */
	public interface PauseAdListener {
		public void onAdReady();
		public void onAdFailed();
		public void onAdClick();
		public void onAdDismissed();
	}
}
