/*
 * Declares the events an ad view reports to its host: view added, ready, data loaded, clicked,
 * closed, playback ended and view clicked.
 */
package com.albenex.dex_second.ad;

import android.view.View;

import com.albenex.dex_second.bean.AdDataEntity;

public interface AdViewCallback {
	void onAdViewAdded(View view);
	public void onAdReady();
	public void onAdDataLoaded(AdDataEntity entity);
	/**
	 * 广告点击时的回调
	 */
	public void onAdClicked();
	public void onAdClosed();
	void onAdPlayEnd();
	void onAdViewClicked(View view);
	
}
