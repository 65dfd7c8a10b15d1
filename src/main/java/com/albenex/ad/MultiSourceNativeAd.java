/*
 * Loads one native ad into a supplied layout, with each ad source handled by a different
 * AdViewGroup override: onAdSize loads a NativeExpressAD into the container, onAdHide and
 * onAdPlaying request BaiduNative ads, onManisInit loads a TTAdNative banner, and logAdKind binds
 * an ad whose click and impression URLs are reported by this class. The constructor finds the
 * layout's placeholder views and sizes the logo image and container to 16:9 areas. Most loaders
 * then hide the placeholders and fill adContainer. Results reach filmListener through
 * onAdDataReceived and failures go to onAdFailed, while the shared adListener turns ready data and
 * displays into statistics reports.
 */
package com.albenex.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.albenex.R;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.albenex.util.StringUtils;
import com.download.DownloadListener2;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

/**
 * 
 * @Description 原生广告：广点通模板广告、百度信息流、头条Banner广告及API广告
 */
@SuppressLint("ViewConstructor")
public class MultiSourceNativeAd extends AdViewGroup {
	
	/**
	 * Shared callback adapter for the onAdHide and logAdKind paths; in this class onViewClicked is
	 * called right after onAdDataReady, so it is what counts a display, and onAdClick counts
	 * clicks, both with sourceType passed for the last two report fields.
	 */
	private com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter adListener = new com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter() {

		@Override
		public void onSkip() {
			// Clears every child of this group before telling filmListener the ad was closed.
			removeAllViews();
			if(null != filmListener) {
				filmListener.onAdClosed();
			}
		}

		@Override
		public void onViewAttached(View adView) {
			// The given view is taken out of this group and the ad is treated as failed.
			removeAdView(adView);
			onAdFailed();
		}

		@Override
		public void onAdClick() {
			//点击广告后统计
			EventStatistics.reportGdtClick(context, adSourceName, sourceId, sourceType, sourceType);
		}

		@Override
		public void onViewClicked(View adView) {
			Logger.logDebug("info", "showNativiewAd");
			
			// The outer-class qualifier is needed because the adapter's own onAdFinished, which is
			// empty, would otherwise be called.
			MultiSourceNativeAd.this.onAdFinished();
			//广告展示成功后统计
			EventStatistics.reportGdtShow(context,adSourceName,sourceId,sourceType,sourceType);
		}

		@Override
		public void onAdDataReady(AdDataEntity adData) {
			super.onAdDataReady(adData);
			if(null != filmListener) {
				// Data is forwarded with a null view; filmListener gets only the AdDataEntity
				// here.
				filmListener.onAdDataReceived(adData, null);
			}
		}

		@Override
		public void onDetailClick() {
		}

		@Override
		public void onAdFinished() {
		}
    	
    };
    
    /**
     * The layout passed to the constructor; it may be null, in which case the constructor skips
     * all view lookups and bindNativeAdContent inflates a layout.
     */
    private View rootView;
    /**
     * Copies of the constructor's adId and sourceType, used as fields of the show and click
     * statistics.
     */
    private String sourceId;
	private String sourceType;

	/**
	 * These views are looked up only when the constructor gets a non-null layout; otherwise they
	 * stay null.
	 */
	private ImageView logoImage;
	private ImageView closeImage;
	private ImageView adLogoImage;
	private TextView tagText;
	private TextView titleText;
	private RelativeLayout adContainer;
	
	public MultiSourceNativeAd(Context ctx, View adView, String adId, String sourceType, String position) {
		super(ctx, adId, sourceType, position);
		rootView = adView;
		sourceId = adId;
		this.sourceType = sourceType;
		
		// All lookups and sizing below run only for a supplied layout.
		if(null != rootView) {
			int marginTop = 16;
			int marginSide = 10;
			// The layout must contain nav_empty_line, because its id is read below without a null
			// check.
			View emptyLine = rootView.findViewById(R.id.nav_empty_line);
			logoImage = (ImageView) adView.findViewById(R.id.ad_native_logo);
			closeImage = (ImageView) adView.findViewById(R.id.ad_native_close);
			adLogoImage = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
			tagText = (TextView) adView.findViewById(R.id.ad_tag);
			titleText = (TextView) adView.findViewById(R.id.ad_native_title);
			adContainer = (RelativeLayout) adView.findViewById(R.id.ad_container);
			
			int topMargin = ScreenLayout.dipToPx(context, marginTop);
			int sideMargin = ScreenLayout.dipToPx(context, marginSide);
			
			// Example on a 1080 px screen at density 3: the side margin is 30 px, width is 1080 -
			// 60 = 1020, and height is 1020 / 16 * 9 = 63 * 9 = 567, since integer division
			// truncates before the multiply.
			int width = ScreenLayout.getScreenWidth(context) - sideMargin * 2;
			int ratioWidth = 16;
			int ratioHeight = 9;
			int height = width / ratioWidth * ratioHeight;
			
			RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
			logoParams.setMargins(sideMargin, topMargin, sideMargin, 0);
			logoParams.height = height;
			// Places the logo image below the empty-line view, with the side and top margins
			// computed above.
			logoParams.addRule(RelativeLayout.BELOW, emptyLine.getId());
			logoImage.setLayoutParams(logoParams);
			
			setAdViewsVisible(true);
			
			RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
			// The container uses the full screen width without margins, so on a 1080 px screen it
			// is 1080 / 16 * 9 = 67 * 9 = 603 px high.
			adParams.height = (ScreenLayout.getScreenWidth(context) / 16 * 9);
			adContainer.setLayoutParams(adParams);
		}
	}

	/**
	 * Loads an express ad for the inherited apiAdId into adContainer; an empty id or a missing
	 * container reports failure instead.
	 */
	@Override
	public void onAdSize(int width, int height) {
		if (!TextUtils.isEmpty(apiAdId)) {
			if(null != adContainer ) {
				// Placeholder views are set to GONE so only the container shows, and the container
				// is emptied before the new ad goes in.
				setAdViewsVisible(false);
				adContainer.setVisibility(VISIBLE);
				adContainer.removeAllViews();
				loadNativeExpressAd(context, adContainer, apiAdId);
			}else {
				onAdFailed();
			}
			 Logger.logDebug("info", "NativeExpressAD initQQGdtAd");
		}else {
			Logger.logDebug("info", "广告位ID等于空");
			onAdFailed();
		}
	}
	
	/**
	 * Switches the five placeholder views together; GONE rather than INVISIBLE, so hidden views
	 * take no layout space.
	 */
	private void setAdViewsVisible(boolean isVisible) {
		logoImage.setVisibility(isVisible ? VISIBLE : GONE);
		closeImage.setVisibility(isVisible ? VISIBLE : GONE);
		titleText.setVisibility(isVisible ? VISIBLE : GONE);
		adLogoImage.setVisibility(isVisible ? VISIBLE : GONE);
		tagText.setVisibility(isVisible ? VISIBLE : GONE);
	}
	
	/**
	 * Requests up to five full-width, auto-height express ads and shows one of them, chosen at
	 * random, inside adView, which must be a ViewGroup.
	 */
	private void loadNativeExpressAd(Context ctx, final View adView, String adId) {
		NativeExpressAD mAdManager = new NativeExpressAD(ctx, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
	                "YOUR_GDT_APP_ID", adId, new NativeExpressAD.NativeExpressADListener() {
	
	            @Override
	            public void onADLoaded(List<NativeExpressADView> adList) {
	            	Logger.logDebug("info", "NativeExpressAD onADLoaded 1 ");
	                
	                // A null or empty list counts as failure.
	                if(null == adList || adList.size() == 0) {
	                	onAdFailed();
	                	return;
	                }else {
	                	// Example: with five ads returned, nextInt(5) picks an index from 0 to 4.
	                	NativeExpressADView mAdView = adList.get(new Random().nextInt(adList.size()));
	                	AdDataEntity adData = new AdDataEntity();
	                	adData.setUnique(uniqueId);
	                	if(null != adView) {
	                		Logger.logDebug("info", "NativeExpressAD onADLoaded height; " + mAdView.getMeasuredHeight());
		                	((ViewGroup) adView).removeAllViews();
		                    ((ViewGroup) adView).addView(mAdView);
		                    // render is called after the view is attached to the container, and
		                    // filmListener then gets the view with data that carries only the
		                    // uniqueId.
		                    mAdView.render();
		                    if (null != filmListener) {
		            			filmListener.onAdDataReceived(adData, mAdView);
		            		}
		                    
		                    mAdView.setVisibility(VISIBLE);
	                	}else {
	                		onAdFailed();
	                	}
	                }
	            }
	
	            @Override
	            public void onADClosed(NativeExpressADView mADView) {
	            	if(null != filmListener) {
	            		filmListener.onAdClosed();
	            	}
	            }
	
	            @Override
	            public void onADClicked(NativeExpressADView mADView) {
	            }
	
	            @Override
	            public void onADExposure(NativeExpressADView mADView) {
	            }
	
	            @Override
	            public void onADLeftApplication(NativeExpressADView adView) {
	            }
	
	            @Override
	            public void onADOpenOverlay(NativeExpressADView adView) {
	            }
	
	            @Override
	            public void onNoAD(AdError error) {
	            	// Both a no-ad reply and a render failure report failure; a render failure can
	            	// arrive after the view was already passed to filmListener.
	            	onAdFailed();
	            }
	
	            @Override
	            public void onRenderFail(NativeExpressADView adView) {
	            	onAdFailed();
	            }
	
	            @Override
	            public void onRenderSuccess(NativeExpressADView adView) {
	            }
	
	            @Override
	            public void onADCloseOverlay(NativeExpressADView adView) {
	            }
	        });
	        // The argument is the number of ads requested.
	        mAdManager.loadAD(5);
	}

	/**
	 * Requests a BaiduNative ad whose content is passed on as data rather than drawn here: the
	 * container is hidden, the close button is shown, the ad logo is set, and the chosen
	 * response's image URL and description go out through adListener.
	 */
	@Override
	public void onAdHide() {
		super.onAdHide();
		if(!TextUtils.isEmpty(apiAdId) ){
			adContainer.setVisibility(INVISIBLE);
			Logger.logInfo("info", "百度信息流：" + apiAdId);
			// Local variables shadow the fields and look the views up again from rootView, so
			// rootView must be non-null when apiAdId is set.
			final ImageView closeImage = (ImageView) rootView.findViewById(R.id.ad_native_close);
			closeImage.setVisibility(VISIBLE);
			ImageView adLogoImage = (ImageView) rootView.findViewById(R.id.ad_native_adlogo);
			if(null != adLogoImage) {
				adLogoImage.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
			}
			Log.w("info", "mContext = " + context + " API_AD_ID: " + apiAdId);
			final BaiduNative mBaiduNative = new BaiduNative(context, apiAdId , new BaiduNative.BaiduNativeNetworkListener() {

				// Holds the response chosen in onNativeLoad; a click before that skips handleClick
				// but is still reported through adListener.
				NativeResponse adResponse = null;// 存储展现的广告数据 
				final View.OnClickListener adClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The close button removes this group's children and notifies close; any
						// other view forwards the click to the response and then reports it.
						if(view.getId() == R.id.ad_native_close){
							removeAllViews();
							if(null != filmListener) {
								filmListener.onAdClosed();
							}
						}else{
							if(null != adResponse)
								adResponse.handleClick(view);
							if(adListener != null){
								adListener.onAdClick();
							}
						}
					}
				};
				@Override
				public void onNativeFail(NativeErrorCode errorCode) {
					Log.w("info", "arg0 = " + errorCode.name());
					onAdFailed();
				}

				@Override
				public void onNativeLoad(List<NativeResponse> list) {
					// An empty list fails the ad.
					if (list.size() <= 0) {
						onAdFailed();
						return;
					}
					// One response is picked at random from the list.
					adResponse = list.get(new Random().nextInt(list.size()));
					AdDataEntity adData = new AdDataEntity();
					// The single image URL is preferred; otherwise the first multi-picture URL is
					// used, and with neither the data has no URL.
					if(!TextUtils.isEmpty(adResponse.getImageUrl())){
						adData.setUrl(adResponse.getImageUrl());
					}else if(adResponse.getMultiPicUrls() != null && adResponse.getMultiPicUrls().size() > 0){
						adData.setUrl(adResponse.getMultiPicUrls().get(0));
					}
					adData.setTitle(adResponse.getDesc());
					adData.setUnique(uniqueId);
					adData.setOnClickListener(adClickListener);
					
					// 绑定关闭点击事件
					closeImage.setOnClickListener(adClickListener);
					// 在广告布局上设置点击事件，以上报广告数据的点击量
					rootView.setOnClickListener(adClickListener);
					//上报广告数据的展现状态
					adResponse.recordImpression(rootView);
					
					// Data is forwarded first, then onViewClicked marks the ad finished and
					// reports the show.
					if(adListener != null){
						adListener.onAdDataReady(adData);
					}
					
					if(adListener != null){
						adListener.onViewClicked(rootView);
					}
				}

			});
			// 加入请求参数
			RequestParameters.Builder mBuilder = new RequestParameters.Builder();
			// Unlike onAdPlaying, this request sets no width or height.
			mBaiduNative.makeRequest(mBuilder.downloadAppConfirmPolicy(1).build());
		}else{
			Logger.logDebug("info", "广告位ID等于空");
			onAdFailed();
		}
	}

	/**
	 * Renders a BaiduNative feed ad inside adContainer through NativeAdBaiduFeedView; it fails at
	 * once when the container is missing, apiAdId is empty, or the inherited position field equals
	 * "1".
	 */
	@Override
	public void onAdPlaying(int position) {
		super.onAdPlaying(position);
		
		// this.position is the inherited String field, not the int parameter.
		if (null == adContainer || TextUtils.isEmpty(apiAdId) || "1".equals(this.position)) {
			onAdFailed();
			return;
		}
		Logger.logWarn("info", apiAdId);
		final BaiduNative mBaiduNative = new BaiduNative(context, apiAdId , new BaiduNative.BaiduNativeNetworkListener() {

			NativeResponse adResponse = null;// 存储展现的广告数据 
			final View.OnClickListener adClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(view.getId() == R.id.ad_native_close){
						removeAllViews();
						if(null != filmListener) {
							filmListener.onAdClosed();
						}
					}else{
						if(null != adResponse)
							adResponse.handleClick(view);
						if(adListener != null){
							adListener.onAdClick();
						}
					}
				}
			};
			@Override
			public void onNativeLoad(List<NativeResponse> list) {
				// A null or empty list reports failure, as does a missing container.
				if (null != list && list.size() > 0) {
					
					if(null != adContainer ) {
						setAdViewsVisible(false);
						adContainer.setVisibility(VISIBLE);
						adContainer.removeAllViews();
						
						// The first response is taken, not a random one as in onAdHide.
						adResponse = list.get(0);
						
						AdDataEntity adData = new AdDataEntity();
						adData.setTitle(adResponse.getDesc());
						adData.setUnique(uniqueId);
						// The response itself is stored in the data so the feed view can bind it,
						// together with the shared click listener.
						adData.setAdResponse(adResponse);
						adData.setOnClickListener(adClickListener);
						
						NativeAdBaiduFeedView adView = new NativeAdBaiduFeedView(context);
						adView.setData(adData);
						
						adContainer.removeAllViews();
						adContainer.addView(adView);
						
						adView.setOnClickListener(adClickListener);
						
						// The impression is recorded against rootView, not against the feed view
						// just added.
						adResponse.recordImpression(rootView);
						
						if(null != filmListener) {
							filmListener.onAdDataReceived(adData, adView);
						}
					}else {
						onAdFailed();
					}
					
				} else {
					onAdFailed();
				}
			}

			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				Logger.logWarn("info", errorCode.name());
				onAdFailed();
			}
		});

		RequestParameters.Builder mBuilder = new RequestParameters.Builder();
		// Example at density 3: 640 by 360 dp becomes 1920 by 1080 px, a 16:9 request size.
		int width = ScreenLayout.dipToPx(context, 640);
		int height = ScreenLayout.dipToPx(context, 360);
		mBuilder.setWidth(width);
		mBuilder.setHeight(height);
		mBaiduNative.makeRequest(mBuilder.downloadAppConfirmPolicy(1).build());
	
	}
	
	/**
	 * After the superclass handling, the ad is bound into rootView by bindNativeAdContent.
	 */
	@Override
	public void logAdKind(String packageName, String apkName, int adType, int actionType, String devcode, List<String> impressions, List<String> clicks, String openUrl, String adId, DownloadListener2 downloadListener) {
		super.logAdKind(packageName, apkName, adType, actionType, devcode, impressions, clicks, openUrl, adId, downloadListener);
		bindNativeAdContent(packageName, apkName, adType, impressions, clicks, openUrl, adId, downloadListener);
	}
	
	/**
	 * Binds a URL-reported ad to rootView, inflating a layout if none was supplied; the field
	 * views stay null then, which is why adContainer and tagText are null-checked here.
	 */
	@SuppressLint("InflateParams")
	private void bindNativeAdContent(final String packageName, String apkName, final int adType, final List<String> impressions, final List<String> clicks, String openUrl, final String adId, final DownloadListener2 downloadListener) {
		if(null == rootView) {
			rootView = LayoutInflater.from(context).inflate(R.layout.ys_item_headline_ad_1_child_nativeview, null);
		}
		if(null != adContainer) {
			adContainer.setVisibility(INVISIBLE);
		}
		if(null != tagText) {
			tagText.setVisibility(VISIBLE);
		}
		
		// Both views are read from rootView, so the inflated layout must contain them.
		ImageView adLogoImage = (ImageView) rootView.findViewById(R.id.ad_native_adlogo);
		adLogoImage.setVisibility(View.GONE);
		final ImageView closeImage = (ImageView) rootView.findViewById(R.id.ad_native_close);
		closeImage.setVisibility(View.VISIBLE);
		
		
		/**
		 * 实现嵌入式广告点击对应的事件
		 */
		final View.OnClickListener adClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int btnCloseId = R.id.ad_native_close;
				if(view.getId() == btnCloseId){
					removeAllViews();
					if(null != filmListener) {
						filmListener.onAdClosed();
					}
				}else{
					// Clicks outside the close button do nothing unless packageName is non-empty;
					// then each click URL is reported, adListener counts the click, and adType
					// picks the action: 0 opens packageName, 1 sets a formatted event message and
					// starts a download, and any other value only reports.
					if(!TextUtils.isEmpty(packageName)){
						// 点击广告，上报点击日志
						if(!ListUtils.isEmpty(clicks)){
							for (String url : clicks) {
								reportClick(url);
							}
						}
						if(adListener != null){
							adListener.onAdClick();
						}
						
						// 获取下载标识
						switch (adType) {
						case 0:
							openAdUrl(packageName);
							break;
						case 1:
							// The message is formatted from a string resource with the inherited
							// page and adSourceName values.
							String msg = String.format(context.getResources().getString(R.string.baitong_ad_download_success), page, adSourceName);
							if(null != downloadListener) {
								downloadListener.setEventId(msg);
							}
							startDownload(packageName, adId, downloadListener);
							break;
						}
					}
					
				}
			}
		};
		
		closeImage.setOnClickListener(adClickListener);
		rootView.setOnClickListener(adClickListener);
		
		// A non-empty openUrl clears the views and fails the ad, whatever the other arguments
		// hold.
		if(!TextUtils.isEmpty(openUrl)) {
			Logger.logDebug("info", "网页广告，暂时不支持");
			removeAllViews();
			onAdFailed();
		}else {
			Logger.logDebug("info", "大图 图片广告");
			Logger.logDebug("info", "大图 图片地址：" + apkName);
			// apkName is used as the image URL and adId as the title; an empty apkName fails the
			// ad.
			if(!StringUtils.isNullOrEmpty(apkName)) {
				AdDataEntity adData = new AdDataEntity();
				adData.setUrl(apkName);
				adData.setTitle(adId);
				adData.setUnique(uniqueId);
				adData.setOnClickListener(adClickListener);
				
				if(adListener != null){
					adListener.onAdDataReady(adData);
				}
				
				if (adListener != null) {
					adListener.onViewClicked(rootView);
				}
				
				//监测展示曝光
				if(!ListUtils.isEmpty(impressions)){
					// Each impression URL is reported once per bind, after the show statistic has
					// been sent.
					for (String url : impressions) {
						reportShow(url);
					}
				}
			}else {
				Logger.logDebug("info", "展示图片为空");
				removeAllViews();
				onAdFailed();
			}
		}
	}

	/**
	 * Loads a TTAdNative banner sized 600 by 388 for apiAdId; when a banner view arrives the
	 * placeholders are hidden and the banner fills adContainer.
	 */
	@Override
	public void onManisInit() {
		super.onManisInit();
		TTAdNative mTTAdNative = AdManager2.getInstance().createAdNative(context);
	    AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(apiAdId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 388)
                .build();
	    mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
	        @Override
	        public void onError(int i, String s) {
	        	Logger.logDebug("TtAd", "TtAd onFailed : i : " + i + " msg: " + s);
	        	onAdFailed();
	        }
	
	        @Override
	        public void onBannerAdLoad(TTBannerAd ad) {
	        	AdDataEntity adData = new AdDataEntity();
	        	adData.setUnique(uniqueId);
	        	// The banner rotates every 30 * 1000 ms, that is 30 seconds.
	        	ad.setSlideIntervalTime(30 * 1000);//设置轮播间隔 ms
	            View bannerView = ad.getBannerView();
	            Logger.logDebug("TtAd", "TtAd onBannerAdLoad");
	            // If getBannerView returns null, neither success nor failure is reported.
	            if (bannerView != null) {
	            	setAdViewsVisible(false);
	            	double ratio = 1.77;
					RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
					// Example: on a 1080 px screen the container is 1080 / 1.77 = 610.17, cast to
					// 610 px high.
					adParams.height = (int) (ScreenLayout.getScreenWidth(context) / ratio);
					adContainer.setLayoutParams(adParams);
					adContainer.setVisibility(VISIBLE);
	                Logger.logDebug("TtAd", "TtAd bannerView: " + bannerView);
	                adContainer.removeAllViews();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					adContainer.addView(bannerView, params);
	                
					if(null != filmListener) {
						filmListener.onAdDataReceived(adData, bannerView);
					}
	            }
	        }
	    });
	}
	
	private void removeAdView(View adView) {
		removeView(adView);
	}

	/**
	 * Both native ad settings are ignored by this class.
	 */
	@Override
	public void setNativeAdType(int adType) {
	}

	@Override
	public void setNativeAdClose(boolean isClose) {
	}
}
