/*
 * Serves only one ad source: onManisInit requests draw feed ads from TTAdNative and hands them to
 * filmListener as one list. Every other source override calls its superclass method and then
 * reports failure.
 */
package com.albenex.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.albenex.R;
import com.albenex.bean.OtherAdEntity;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.Logger;
import com.download.DownloadListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 小视频广告，仅支持头条Draw信息流广告，其余来源直接失败
 */
public class SmallVideoAd extends AdViewGroup{
	/**
	 * Callback adapter whose onViewClicked only marks the ad finished; unlike the other ad classes
	 * it sends no show or click statistics.
	 */
	private com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter adListener = new com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter() {
		
		@Override
		public void onSkip() {
			removeAllViews();
			if (null != filmListener) {
				filmListener.onAdClosed();
			}
		}
		
		@Override
		public void onViewAttached(View adView) {
			removeView(adView);
			onAdFailed();
		}
		
		@Override
		public void onViewClicked(View adView) {
			Logger.logDebug("info", "showNativiewAd");
			SmallVideoAd.this.onAdFinished();
		}
		
		@Override
		public void onAdDataReady(AdDataEntity adData) {
			super.onAdDataReady(adData);
			if (null != filmListener) {
				filmListener.onAdDataReceived(adData, null);
			}
		}
		
		@Override
		public void onDetailClick() {

		}

		@Override
		public void onAdClick() {

		}

		@Override
		public void onAdFinished() {

		}

	};

	private View adView;
	/**
	 * Log tag used for draw feed error messages.
	 */
	private static final String LOG_TAG2 = "AdForSmallVideo";



	public SmallVideoAd(Context ctx, View adView, String adId, String sourceType, String position) {
		super(ctx, adId, sourceType, position);
		this.adView = adView;
	}
	
	/**
	 * Each of these overrides runs the superclass handling first and then reports failure.
	 */
	@Override
	public void onBaiduInit() {
		super.onBaiduInit();
		onAdFailed();
	}

	@Override
	public void onAdHide() {
		super.onAdHide();
		onAdFailed();
	}

	@Override
	public void onAdPlaying(int state) {
		super.onAdPlaying(state);
		onAdFailed();
	}

	@Override
	public void onManisInit() {
		super.onManisInit();
		// apiAdId is the inherited ad slot id used for the request.
		createList(apiAdId);
	}
	
	private void createList(String code) {
	    TTAdNative ttAdNative = AdManager2.getInstance().createAdNative(context);
	    int mExpressViewWidth = 1080;
	    int mExpressViewHeight = 1920;
	    // The request asks for three ads with a 1080 by 1920 image size.
	    int mNeedNum = 3;//请求广告数量
	    //设置广告请求参数
	    AdSlot adSlot = new AdSlot.Builder()
	    .setCodeId(code) //广告位id
	    .setSupportDeepLink(true)
	    .setImageAcceptedSize(mExpressViewWidth, mExpressViewHeight)
	    .setAdCount(mNeedNum)
	    .build();
	
	    //调用feed广告异步请求接口
	    ttAdNative.loadDrawFeedAd(adSlot,  new TTAdNative.DrawFeedAdListener() {
	        @Override
	        public void onError(int code, String message) {
	            Log.d(LOG_TAG2, message);
	            onAdFailed();
	        }

	        @Override
	        public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
	            // A null or empty result reports failure.
	            if (ads == null || ads.isEmpty()) {
					onAdFailed();
					return;
				}
	            ArrayList<AdDataEntity> adLists = new ArrayList<>();
	            for (int i = 0; i < ads.size(); i++) {
			    	final TTDrawFeedAd ad = ads.get(i);
			        // The cast requires the constructor's context to be an Activity; any other
			        // context throws ClassCastException here.
			        ad.setActivityForDownloadApp((Activity) context);
			        // Video playback may be interrupted, and the pause icon is decoded from a
			        // drawable resource and passed with a size of 60.
			        ad.setCanInterruptVideoPlay(true);
			    	//设置视频暂停时，显示的播放按钮
			        ad.setPauseIcon(BitmapFactory.decodeResource(context.getResources(),
			                R.drawable.ys_player_play), 60);
			        AdDataEntity adData = new AdDataEntity();
			        // Each entry carries only the ad response; no uniqueId is set, unlike the
			        // other ad classes.
			        adData.setAdResponse(ad);
			        adLists.add(adData);
			    }
	            
	            if (null != filmListener) {
         			// The whole list is delivered at once through onAdListReceived instead of
         			// onAdDataReceived.
         			filmListener.onAdListReceived(adLists);
         		}
	        }
	
	    });
	}

	@Override
	public void onAdSize(int width, int height) {
		super.onAdSize(width, height);
		onAdFailed();
	}

	@Override
	public void onSdkStart(int patternType) {
		super.onSdkStart(patternType);
		onAdFailed();
	}

	@Override
	public void onOtherAdInfo(OtherAdEntity.InfoEntity adInfo, String position) {
		super.onOtherAdInfo(adInfo, position);
		onAdFailed();
	}

	@Override
	public void initHmNative() {
		super.initHmNative();
		onAdFailed();
	}

	@Override
	public void initApiAd(String packageName, String apkName, int adType, int actionType, String devcode, List<String> impressions, List<String> clicks, String openUrl, String adId, DownloadListener2 downloadListener) {
		super.initApiAd(packageName, apkName, adType, actionType, devcode, impressions, clicks, openUrl, adId,downloadListener);
		onAdFailed();
	}

	@Override
	public void initSdkAd(String packageName, String apkName, int adType, int actionType, String devcode, String img, String sourceIcon) {
		super.initSdkAd(packageName, apkName, adType, actionType, devcode, img, sourceIcon);
		onAdFailed();
	}

}
