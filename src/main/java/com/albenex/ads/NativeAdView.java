/*
 * Shows a native ad in a container filled to match its parent, from either a GDT FocusNativeAd or
 * server-supplied image content. initGdtAd hands adListener to FocusNativeAd, whose callbacks add
 * or remove the ad view and send show and click tracking tagged with pageName4, tag and
 * positionName. showOtherAd inflates a focus item layout, fills its title and logo image, and
 * binds a click that opens or downloads according to type; HTML content and empty images fail at
 * once.
 */
package com.albenex.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.ad.EmptyAdViewCallback;
import com.albenex.dex_second.ad.FocusNativeAd;
import com.albenex.util.ActivityTracker;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.StringUtils;
import com.download.DownloadInfo;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

/**
 * 原生广告
 * */

@SuppressLint("ViewConstructor")
public class NativeAdView extends AdView2 {

	private String pageName4;
	private String positionName;

	private RelativeLayout.LayoutParams layoutParams;
	private String tag = "";

	//广点通原生广告
	private EmptyAdViewCallback adListener = new EmptyAdViewCallback() {
		@Override
		public void onAdViewAdded(View view) {
			removeAdView(view);
			onAdFailed();
		}

		@Override
		public void onAdClicked() {
			ActivityTracker.trackClick(context, adSourceName, pageName4, tag, positionName);
		}

		@Override
		public void onAdPlayEnd() {
		}

		@Override
		public void onAdViewClicked(View view) {
			LogUtil.debug("info", "showNativiewAd");
			// Replaces the shared layoutParams field with a new match-parent instance before the
			// view is added.
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(view, layoutParams);
			notifyAdHidden();
			ActivityTracker.trackShow(context, adSourceName, pageName4, tag, positionName);
		}

		@Override
		public void onAdReady() {
		}

		@Override
		public void onAdClosed() {
			removeAllViews();
			if (null != filmListener) {
				filmListener.onAdClosed();
			}
		}
	};


	public NativeAdView(Context context, String pageName, String positionName, String subPosition) {
		super(context, pageName, positionName, subPosition);
		pageName4 = pageName;
		this.positionName = positionName;

		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	//广点通原生广告
	@Override
	public void initGdtAd(int pos,int showsize) {
		LogUtil.info("info", "initQQGdtAd pageName = " + pageName4);
		LogUtil.info("info", "initQQGdtAd positionName = " + positionName);

		// An empty ad slot id fails at once, and no SDK ad is created.
		if (!TextUtils.isEmpty(apiAdId)) {
			FocusNativeAd mnativeAd = new FocusNativeAd(context, apiAdId);
			mnativeAd.setListener(adListener);
			int w = screenWidth;
			// The logo box spans the screen at a 2.28:1 ratio, e.g. screenWidth 1080 gives height
			// (int)(1080/2.28)=473.
			int h = (int) (screenWidth / 2.28);
			RelativeLayout.LayoutParams logoparams = new RelativeLayout.LayoutParams(w, h);
			mnativeAd.setLogoParams(logoparams);

		} else {
			Log.e("info", "广告位ID等于空");
			onAdFailed();
		}
	}


	@Override
	public void showOtherAd(String url, String imageUrl, int type,int animationStyle, String subposition,
                            List<String> playUrls, List<String> clickUrls, String htmlString,
                            String app_Name, DownloadInfo dInfo) {
		super.showOtherAd(url, imageUrl, type, animationStyle,subposition, playUrls,
                clickUrls, htmlString, app_Name, dInfo);

		LogUtil.info("info", "");
		buildNativeView(url, imageUrl, type, playUrls, clickUrls, htmlString, app_Name, dInfo);
	}



	/**
	 * Builds the ad from an inflated layout: the icon is hidden, the title is app_Name, and
	 * imageUrl goes into the logo view. The layout is added to the container before the image
	 * loads, and a failed load removes it and reports failure.
	 */
	private void buildNativeView(final String url, String imageUrl, final int type,
                                 final List<String> playUrls, final List<String> clickUrls, String htmlString,
                                 final String app_Name, final DownloadInfo dInfo) {
		View adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_focus_nativeview, null);
		ImageView logoView = (ImageView) adView.findViewById(R.id.ad_focus_logo);//原生广告logo
		ImageView iconView = (ImageView) adView.findViewById(R.id.ad_focus_icon);
		iconView.setVisibility(View.GONE);

		TextView titleView = (TextView) adView.findViewById(R.id.ad_focus_title);
		titleView.setText(app_Name);

		// With an empty url a tap does nothing; otherwise every clickUrl is reported, then type 0
		// opens the url and type 1 starts a download with a formatted message.
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(url)) {
					if (!ListUtils.isEmpty(clickUrls)) {
						for (String clickurl : clickUrls) {
							reportClick(clickurl);
						}
					}
					switch (type) {
						case 0:
							handleAdClick(url);
							break;

						case 1:
							String message = String.format(context.getResources().getString(R.string.baitong_ad_download_success), pageName, adSourceName);
							if (dInfo != null) {
								dInfo.setMessage(message);
							}
							startDownload(url, app_Name, dInfo);
							break;
					}
				}
			}
		});


		// Any HTML content rejects the ad, even when an image is also given.
		if (!TextUtils.isEmpty(htmlString)) {
			Log.e("info", "网页广告，暂时不支持");
			removeAllViews();
			onAdFailed();
		} else {
			Log.e("info", "");
			Log.e("info", "" + imageUrl);
			if (!StringUtils.isEmpty(imageUrl)) {
				addAdView(adView, layoutParams);
				KmGlide.setImageAutoUri(context, logoView, Uri.parse(imageUrl), new KmGlide.OnKmGlideLoadListener() {
					@Override
					public void loadFinish() {
						// Once the image loads, the close button appears, notifyAdHidden runs and
						// each play url gets an impression report.
						showCloseButton();
						notifyAdHidden();
						if (!ListUtils.isEmpty(playUrls)) {
							for (String item : playUrls) {
								reportImpression(item);
							}
						}
					}

					@Override
					public void loadFailed() {
						removeAllViews();
						onAdFailed();
					}
				});
			} else {
				Log.e("info", "展示图片为空");
				removeAllViews();
				onAdFailed();
			}
		}
	}


	private void removeAdView(View adView) {
		removeView(adView);
	}

}
