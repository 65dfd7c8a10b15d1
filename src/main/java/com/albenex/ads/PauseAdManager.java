/*
 * Manages one lazily created Baidu video-pause interstitial, sized from screen density, and
 * forwards its SDK events to a single PauseAdListener. Callers must call init with an Activity
 * before loadAd and show, because show uses the ad without a null check. release destroys the ad
 * and drops the singleton, so the next getInstance returns a fresh manager that needs init again.
 */
package com.albenex.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class PauseAdManager {
	public interface PauseAdListener {
		public void onAdReady();
		public void onAdFailed();
		public void onAdClick();
		public void onAdDismissed();
	}
	
	private static PauseAdManager instance = null;
	private float density = 1.0f;
	private int width = 0;
	private int height = 0;
	private boolean showing = false;
	private InterstitialAd ad = null;
	private PauseAdListener listener = null;
	
	private PauseAdManager() {
		
	}
	
	public static PauseAdManager getInstance(){
		if(instance == null) {
			instance = new PauseAdManager();
		}
		return instance;
	}
	
	/**
	 * The context must be an Activity; any other Context makes the cast throw ClassCastException.
	 */
	public void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		// The slot is 320x250 density-independent units converted to pixels and truncated; at
		// density 2.0 it is 640x500, and at 1.5 it is 480x375.
		width  = (int) (320 * this.density);
	    height = (int) (250 * this.density);
		
		// A repeated init recomputes the size but keeps the existing ad and its SDK listener.
		if(ad == null) {
			initAd(context);
		}
	}
	
	/**
	 * 初始化广告信息
	 */
	private void initAd(Context context) {
		Log.e("info", "--- 初始化暂停广告 ---");
		ad = new InterstitialAd(context, AdSize.InterstitialForVideoPausePlay, AdConstants.pauseAdId);
		// Each callback checks the listener for null, so events that arrive before setListener are
		// only logged; onAdPresent is not forwarded because PauseAdListener has no matching
		// method.
		ad.setListener(new InterstitialAdListener() {
			
			@Override
			public void onAdReady() {
				Log.e("info", "baidu pause onAdReady");
				if(PauseAdManager.this.listener != null) {
					PauseAdManager.this.listener.onAdReady();
				}
			}
			
			@Override
			public void onAdPresent() {
				Log.e("info", "baidu pause onAdPresent");
			}
			
			@Override
			public void onAdFailed(String reason) {
				Log.e("info", "baidu pause onAdFailed");
				if(PauseAdManager.this.listener != null) {
					PauseAdManager.this.listener.onAdFailed();
				}
			}
			
			@Override
			public void onAdDismissed() {
				Log.e("info", "baidu pause onAdDismissed");
				// Exceptions thrown by the listener here are caught and printed instead of
				// propagating into the SDK callback.
				try {
					if(PauseAdManager.this.listener != null) {
						PauseAdManager.this.listener.onAdDismissed();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAdClick(InterstitialAd ad) {
				Log.e("info", "baidu pause onAdClick");
				if(PauseAdManager.this.listener != null) {
					PauseAdManager.this.listener.onAdClick();
				}
			}
		});
	}
	
	/**
	 * 加载广告数据
	 */
	public void loadAd() {
		if(ad != null) {
			// Clears the showing flag for each new request; release reads this flag only for its
			// log line.
			showing = false;
			Log.e("info", "请求广告: wxh = " + width + "x" + height);
			ad.loadAdForVideoApp(width, height);
		}
	}
	
	public InterstitialAd getAd() {
		return this.ad;
	}
	
	public void show(Context context, ViewGroup parent) {
		this.showing = true;
		
		// Removes any previous children, so repeated shows leave exactly one centered container of
		// the computed size.
		parent.removeAllViews();
		parent.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout container = new RelativeLayout(context);
		parent.addView(container, params);
		ad.showAdInParentForVideoApp((Activity)context, container);
	}
	
	public void release() {
		Log.e("info", "---释放百度广告--- isShow = " + showing);
		// The singleton is cleared only when an ad existed; destroy errors are ignored so that the
		// reference is still dropped.
		if(ad != null) {
			try {
				ad.destroy();
			}catch (Exception e){
			}
			ad = null;
			instance = null;
		}
	}
	
	/**
	 * 暂停广告监听
	 */
	public void setListener(PauseAdListener listener) {
		this.listener = listener;
	}
}
