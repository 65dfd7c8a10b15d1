/*
 * Shows one image-and-text native ad inside this view group, from one of two sources: a Baidu feed
 * request started in onAdHide when an ad unit id is set, or ad fields passed to logAdKind and
 * drawn by renderNativeAd. Both paths fill the same ad view, inflating the half-item layout when
 * none was passed in. Each then builds an AdDataEntity and calls nativeListener.onAdDataReady
 * followed by onViewClicked, which attaches the view if needed, marks the ad ready and reports the
 * show. Clicking the close image removes all views and tells filmListener, while a click anywhere
 * else is reported as an ad click. A missing id, an empty result, html content or a missing image
 * ends in onAdFailed.
 */
package com.albenex.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.albenex.R;
import com.albenex.dex_second.ad.nativead.HalfNativeAd;
import com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.StringUtils;
import com.download.DownloadListener2;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;
import java.util.Random;

/**
 * 图文广告
 */
public class AdForHalfItem extends AdViewGroup {

	/**
	 * Ad layout to fill: either the view handed to the constructor, or one inflated lazily from
	 * the half-item layout by onAdHide or renderNativeAd.
	 */
	private View adView;
	/**
	 * Banner style set through setNativeAdType; the value 7 collapses the headline spacer to zero
	 * height and zero bottom margin.
	 */
	private int adType = 0;
	/**
	 * Set by setNativeAdClose and read only in onAdSize, where it shows or hides the close button
	 * of the HalfNativeAd.
	 */
	private boolean closeEnabled = false;
	private String statId;
	private String statName;
	public AdForHalfItem(Context context, View view, String statId, String statName, String adKey) {
		super(context, statId, statName, adKey);
		adView = view;
		this.statId = statId;
		this.statName = statName;
		// enabled is true only when a view was supplied. While it is false, this class loads the
		// image and title itself and adds adView to itself in onViewClicked.
		this.enabled = adView==null ? false : true;
	}

	@Override
	public void onAdSize(int width, int height) {
		super.onAdSize(width, height);
		// Builds a HalfNativeAd around the current adView with apiAdId, the style, this listener
		// and uniqueId as its position; with no ad unit id the ad fails instead.
		if(!TextUtils.isEmpty(apiAdId)){
			HalfNativeAd mNativeAd = new HalfNativeAd(
					this.context , adView, apiAdId,adType);
			mNativeAd.setHeadlineStyle(0);
			mNativeAd.setListener(nativeListener);
			mNativeAd.setPosition(uniqueId);
			if (closeEnabled) {
				mNativeAd.setCloseVisibility(View.VISIBLE);
			} else {
				mNativeAd.setCloseVisibility(View.GONE);
			}
		}else {
			Logger.logError("info","广告位ID等于空");
			onAdFailed();
		}
	}

	@Override
	public void onAdHide() {
		super.onAdHide();
		if(!TextUtils.isEmpty(apiAdId)){
			// Inflating here guarantees that the views looked up below exist even when the
			// constructor got null.
			if(adView==null){
				adView = LayoutInflater.from(this.context).inflate(R.layout.ys_item_ad_for_half,null);
			}
			Logger.logWarn("info", "百度信息流：" + apiAdId);
			final View headlineSpace = adView
					.findViewById(R.id.ad_item_headline_space);

			final TextView textView = (TextView) adView
					.findViewById(R.id.ad_native_title);
			final ImageView imageView = (ImageView) adView
					.findViewById(R.id.ad_native_logo);
			final ImageView closeItem = (ImageView) adView
					.findViewById(R.id.ad_native_close);
			// On this path the close button is shown whatever closeEnabled says.
			closeItem.setVisibility(View.VISIBLE);
			final ImageView adkind = (ImageView) adView.findViewById(R.id.ad_native_adlogo);
			if(null != adkind) adkind.setBackgroundResource(R.drawable.ys_ic_ad_logo_baidu);
			// Style 7 removes the gap above the title; the cast requires the spacer to sit inside
			// a RelativeLayout.
			if (adType == 7) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headlineSpace.getLayoutParams();
				lp.bottomMargin = 0;
				lp.height = 0;
				headlineSpace.setLayoutParams(lp);
			}

			final BaiduNative baiduNative = new BaiduNative(this.context , apiAdId,
					new BaiduNative.BaiduNativeNetworkListener() {
						NativeResponse response = null;

						// Shared by the close image and the whole ad view. The close id removes
						// the ad; any other view passes the click to the chosen response so Baidu
						// handles it, then the click is reported.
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
							// A request error is logged and the ad fails.
							Logger.logWarn("info","arg0 = " + arg0.name());
							onAdFailed();
						}

						@Override
						public void onNativeLoad(List<NativeResponse> arg0) {
							// One response is picked at random; for a list of 3, nextInt(3) gives
							// 0, 1 or 2.
							if (arg0.size() > 0) {
								response = arg0
										.get(new Random().nextInt(arg0.size()));
								// Only a self-inflated view is filled here, and a supplied view is
								// left unchanged. Image-loading errors are caught and printed, so
								// the ad still goes on to ready.
								if (!enabled) {
									try {
										Uri uri = Uri.parse(response.getImageUrl());
										KmGlide.setImageAutoUri(context,imageView,uri,R.drawable.ad_default); // 图片加载
										textView.setText(response.getTitle());

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								AdDataEntity data = new AdDataEntity();
								// The single image URL is preferred, with the first multi-picture
								// URL as fallback; with neither, the entity has no URL.
								if (!TextUtils.isEmpty(response.getImageUrl())) {
									data.setUrl(response.getImageUrl());
								} else if (response.getMultiPicUrls() != null
										&& response.getMultiPicUrls().size() > 0) {
									data.setUrl(response.getMultiPicUrls().get(0));
								}
								data.setTitle(response.getTitle());
								data.setUnique(uniqueId);
								data.setOnClickListener(clickListener);
								closeItem.setOnClickListener(clickListener);
								adView.setOnClickListener(clickListener);
								// The impression is recorded against adView before any listener
								// runs.
								response.recordImpression(adView);
								if (nativeListener != null)
									nativeListener.onAdDataReady(data);
								// onViewClicked is the show path here: it attaches the view, calls
								// onAdReady and reports the show.
								if (nativeListener != null) {
									nativeListener.onViewClicked(adView);
								}
							} else {
								onAdFailed();
							}
						}
					});
			// The result arrives later, through onNativeLoad or onNativeFail above.
			baiduNative.makeRequest(new RequestParameters.Builder()
					.downloadAppConfirmPolicy(1)
					.build());
		}else {
			Logger.logError("info","广告位ID等于空");
			onAdFailed();
		}
	}

	/**
	 * Callbacks shared by both ad paths. Only click, skip, attach, show and data-ready do any
	 * work.
	 */
	private NativeAdCallbackAdapter nativeListener = new NativeAdCallbackAdapter() {

		@Override
		public void onAdFinished() {
		}

		@Override
		public void onDetailClick() {

		}

		@Override
		public void onAdClick() {
			// statName is passed for both name arguments.
			EventStatistics.reportGdtClick(context, adSourceName, statId, statName, statName);
		}

		@Override
		public void onSkip() {
			removeAllViews();
			if(null != filmListener) filmListener.onAdClosed();
		}

		@Override
		public void onViewAttached(View view) {
			// An attached view is detached again and the ad fails.
			removeAdView(view);
			onAdFailed();
		}

		@Override
		public void onViewClicked(View view) {
			Log.w("info", "advertiser = " + adSourceName);
			Logger.logError("info","图文 showNativiewAd isExtraView = " + enabled);
			// adView is added to fill this group only when it was not supplied; a supplied view is
			// not added here.
			if (!enabled) {
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				addView(view, lps);
			}
			onAdReady();
			EventStatistics.reportGdtShow(context, adSourceName, statId, statName, statName);
		}

		@Override
		public void onAdDataReady(AdDataEntity ad) {
			// After the adapter's own handling, the entity goes on to filmListener with a null
			// second argument.
			super.onAdDataReady(ad);
			if (null != filmListener) {
				filmListener.onAdDataReceived(ad, null);
			}
		}

	};

	@Override
	public void logAdKind(String url, String src, int action, int position,
			String meta, List<String> impression, final List<String> trackers,
			String html, final String desc, DownloadListener2 dlg) {
		// The base handling runs first, then the fields are drawn into this view.
		super.logAdKind(url, src, action, position, meta, impression, trackers, html, desc, dlg);
		renderNativeAd(url, src, action, position, meta, impression, trackers,
				html, desc, dlg);
	}


	private void removeAdView(View view) {
		removeView(view);
	}

	/**
	 * 通栏广告样式
	 */
	@Override
	public void setNativeAdType(int type) {
		adType = type;
	}

	/**
	 * 图文广告是否显示关闭按钮
	 */
	@Override
	public void setNativeAdClose(boolean visible) {
		closeEnabled = visible;
	}

	/**
	 * Draws an ad from passed fields: desc becomes the title, src the image, url the click target,
	 * action the click behaviour, impression the show trackers and tracker the click trackers.
	 */
	private void renderNativeAd(String url, String src, int action,
			int position, String meta, List<String> impression,
			final List<String> tracker, final String html, final String desc,
			final DownloadListener2 dlg) {
        if(adView==null){
			adView = LayoutInflater.from(this.context).inflate(R.layout.ys_item_ad_for_half,null);
		}
		View headlineSpace = adView.findViewById(R.id.ad_item_headline_space);
		final ImageView imageView = (ImageView) adView.findViewById(R.id.ad_native_logo);
		final TextView textView = (TextView) adView.findViewById(R.id.ad_native_title);
		final ImageView closeItem = (ImageView) adView.findViewById(R.id.ad_native_close);
		closeItem.setVisibility(View.VISIBLE);
		if (adType == 7) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headlineSpace.getLayoutParams();
			lp.bottomMargin = 0;
			lp.height = 0;
			headlineSpace.setLayoutParams(lp);
		}
		textView.setText(desc);
		final String follow = url;
		final int transcode = action;
		final List<String> directTrackers = impression;

		// A click does nothing unless url is non-empty. Otherwise every click tracker is hit and
		// the click reported, then action is applied: 0 opens url, 1 starts a download with an
		// event id built from page and adSourceName, and any other value only reports.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (v.getId() == R.id.ad_native_close) {
					removeAllViews();
					if(null != filmListener) filmListener.onAdClosed();
				} else {
					if (!TextUtils.isEmpty(follow)) {
						if (!ListUtils.isEmpty(tracker)) {
							for (String url : tracker) {
								reportClick(url);
							}
						}
						if (nativeListener != null) {
							nativeListener.onAdClick();
						}
						switch (transcode) {
						case 0:// 打开网页
							openAdUrl(follow);
							break;
						case 1:
							String msg = String.format(context.getResources()
									.getString(R.string.baitong_ad_download_success), page, adSourceName);
							if (null != dlg) {
								dlg.setEventId(msg);
							}
							startDownload(follow, desc, dlg);
							break;
						default:
							break;
						}
					}
				}
			}
		};
		closeItem.setOnClickListener(listener);
		adView.setOnClickListener(listener);

		// Non-empty html is not supported, so the views are cleared and the ad fails.
		if (!TextUtils.isEmpty(html)) {
			Logger.logError("info","图文 网页广告，暂时不支持");
			removeAllViews();
			onAdFailed();
		} else {
			Logger.logError("info","图文 图片广告");
			Logger.logError("info","图文 图片地址：" + src);
			if (!StringUtils.isNullOrEmpty(src)) {
				if (!enabled) {
					Uri uri = Uri.parse(src);
					KmGlide.setImageAutoUri(context,imageView,uri,R.drawable.ad_default); // 图片加载
					textView.setText(desc);
				}
				AdDataEntity data = new AdDataEntity();
				data.setUrl(src);
				data.setTitle(desc);
				data.setUnique(uniqueId);
				data.setOnClickListener(listener);
				if (nativeListener != null)
					nativeListener.onAdDataReady(data);
				// Each show tracker fires once here, before onViewClicked reports the show.
				if (!ListUtils.isEmpty(directTrackers)) {
					for (String showUrl : directTrackers) {
						reportShow(showUrl);
					}
				}
				if (nativeListener != null) {
					nativeListener.onViewClicked(adView);
				}
			} else {
				// With no image there is nothing to show, so the views are cleared and the ad
				// fails.
				Log.e("info", "图文 展示图片为空");
				removeAllViews();
				onAdFailed();
			}
		}
	}
}
