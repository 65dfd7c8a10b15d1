/*
 * Loads a Baidu native ad for a video item into the view passed to the constructor and signals
 * when it is ready. onAdHide requests with apiAdId and picks a random response, while onAdPlaying,
 * through initScreenSize, requests a fixed ad place at 640 by 360 dp and takes the first response.
 * Each path wires the close image to remove the ad and tell filmListener, and records the
 * impression on adView. It then passes the entity through nativeListener.onAdDataReady to
 * filmListener and calls onViewClicked, which only calls onAdReady. An empty id, an empty result
 * or a request error ends in onAdFailed.
 */
package com.albenex.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.albenex.R;
import com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;

import java.util.List;
import java.util.Random;

public class AdForItemVideo extends AdViewGroup {

	private static final String TAG = "AdForItemVideo";

	/**
	 * Supplied by the caller and never inflated here, so both request paths need it to be non-null
	 * and to contain a close image.
	 */
	private View adView;
	public AdForItemVideo(Context context,View adView, String statId, String statName, String adKey) {
		super(context, statId, statName, adKey);
		this.adView = adView;
	}
	
	@Override
	public void onAdPlaying(int currentime) {
		// Every onAdPlaying call starts a new request through initScreenSize.
		super.onAdPlaying(currentime);
		initScreenSize();
	}
	
	@Override
	public void onAdHide() {
		super.onAdHide();
		if(!TextUtils.isEmpty(apiAdId)){
			Logger.logWarn("info", "百度信息流："+apiAdId);
			final ImageView closeItem = (ImageView) adView
					.findViewById(R.id.ad_native_close);
			closeItem.setVisibility(View.VISIBLE);
			final ImageView adkind = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
			if(null != adkind) adkind.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
			Log.w("info", "mContext = "+context + " API_AD_ID: "+apiAdId);
			final BaiduNative baiduNative = new BaiduNative(
					context , apiAdId,
					new BaiduNative.BaiduNativeNetworkListener() {
						NativeResponse response = null;

						final View.OnClickListener clickListener = new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if (view.getId() == R.id.ad_native_close) {
									removeAllViews();
									if(null != filmListener) filmListener.onAdClosed();
								} else {
									if (response != null) {
										response.handleClick(view);
									}
									if (nativeListener != null)
										nativeListener.onAdClick();
								}
							}
						};

						@Override
						public void onNativeFail(NativeErrorCode arg0) {
							// A request error is logged and fails the ad, as in initScreenSize.
							Log.w("infosss","arg0 = " + arg0.name());
							onAdFailed();
						}

						@Override
						public void onNativeLoad(List<NativeResponse> arg0) {
							// A random response is used; the entity carries its description as
							// title and its image URL.
							if (arg0.size() > 0) {
								response = arg0
										.get(new Random().nextInt(arg0.size()));
								AdDataEntity data = new AdDataEntity();
								data.setUrl(response.getImageUrl());
								data.setTitle(response.getDesc());
								data.setUnique(uniqueId);
								data.setOnClickListener(clickListener);
								closeItem.setOnClickListener(clickListener);
								// Unlike initScreenSize, this path also makes the whole adView
								// clickable.
								adView.setOnClickListener(clickListener);
								response.recordImpression(adView);
								if (nativeListener != null)
									nativeListener.onAdDataReady(data);
								if (nativeListener != null) {
									nativeListener.onViewClicked(adView);
								}
							} else {
								onAdFailed();
							}
						}
					});
			baiduNative.makeRequest(new RequestParameters.Builder()
					.downloadAppConfirmPolicy(1)
					.build());
		}else {
			Logger.logError("info","广告位ID等于空");
			onAdFailed();
		}
	}

	private void initScreenSize() {
		// apiAdId only gates this request; the request itself uses the fixed place id below.
		if(TextUtils.isEmpty(apiAdId)){
			onAdFailed();
			return;
		}
		final ImageView closeItem = (ImageView) adView
				.findViewById(R.id.ad_native_close);
		closeItem.setVisibility(View.VISIBLE);
		final ImageView adkind = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
		if(null != adkind) adkind.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
		Logger.logInfo(TAG, apiAdId);
		// 使用固定的广告位请求
		final BaiduNative baiduNative = new BaiduNative(context
				, "YOUR_BAIDU_AD_PLACE_ID",
				new BaiduNative.BaiduNativeNetworkListener() {
					NativeResponse response = null;

					private final View.OnClickListener clickListener = new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (view.getId() == R.id.ad_native_close) {
								removeAllViews();
								if(null != filmListener) filmListener.onAdClosed();
							} else {
								if (response != null) {
									response.handleClick(view);
								}
								if (nativeListener != null)
									nativeListener.onAdClick();
							}
						}
					};

					@Override
					public void onNativeLoad(List<NativeResponse> arg0) {
						// This path also checks for a null list and keeps the first response
						// rather than a random one. It stores the response in the entity instead
						// of setting an image URL.
						if (arg0 != null && arg0.size() > 0) {
							response = arg0.get(0);
							AdDataEntity data = new AdDataEntity();
							data.setTitle(response.getDesc());
							data.setUnique(uniqueId);
							data.setAdResponse(response);
							data.setOnClickListener(clickListener);
							closeItem.setOnClickListener(clickListener);
							response.recordImpression(adView);
							if (nativeListener != null)
								nativeListener.onAdDataReady(data);
							if (nativeListener != null) {
								nativeListener.onViewClicked(adView);
							}
						} else {
							onAdFailed();
						}
					}

					@Override
					public void onNativeFail(NativeErrorCode arg0) {
						Logger.logInfo(TAG, arg0.name());
						onAdFailed();
					}
				});
		// The 640 by 360 dp size, a 16:9 frame, is converted to pixels for the current screen.
		baiduNative.makeRequest(new RequestParameters.Builder()
				.setWidth(ScreenLayout.dipToPx(context,640))
				.setHeight(ScreenLayout.dipToPx(context,360))
				.downloadAppConfirmPolicy(1)
				.build());
	}
	
	
	/**
	 * Only onViewClicked, onSkip, onViewAttached and onAdDataReady do any work; clicks are not
	 * reported here.
	 */
	private NativeAdCallbackAdapter nativeListener = new NativeAdCallbackAdapter(){

		@Override
		public void onViewClicked(View view) {
			Logger.logError("info", "showNativiewAd");
			onAdReady();
		}

		@Override
		public void onAdFinished() {
		}

		@Override
		public void onDetailClick() {
			
		}

		@Override
		public void onAdClick() {
			
		}

		@Override
		public void onSkip() {
			removeAllViews();
			if(null != filmListener) filmListener.onAdClosed();
		}

		@Override
		public void onViewAttached(View view) {
			// An attached view is detached again and the ad fails.
			removeView(view);
			onAdFailed();
		}
		
		@Override
		public void onAdDataReady(AdDataEntity ad) {
			super.onAdDataReady(ad);
			if(null != filmListener){
				filmListener.onAdDataReceived(ad, null);
			}
		}
		
	};

	@Override
	public void onBaiduInit() {
		// Nothing is added to the base behaviour.
		super.onBaiduInit();
	}
}
