/*
 * Fills a floating layout handed in by the caller with a single image ad. The constructor finds
 * the layout's image and close views, and a missing layout disables the ad so that showOtherAd
 * fails at once. The image loads through KmGlide, and the click and close handlers are attached
 * only after it finishes, so nothing can be tapped before the image shows.
 */
package com.albenex.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.dex_second.router.IntentRouter;
import com.download.DownloadInfo;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.List;

/**
 * 浮窗广告条
 * */

public class FloatAdView extends AdView2 {

	private int nativeAdType = 0;
	private View adView;
	private ImageView floatImage;
	private ImageView closeButton2;
	private String positionName = "";
	private String pageName3 = "";



	public FloatAdView(Context context, View adView, String pageName, String positionName, String subPosition) {
		super(context, pageName, positionName, subPosition);

		this.adView = adView;
		pageName3 = pageName;
		this.positionName = positionName;

		// Gate for showOtherAd; floatImage and closeButton2 are looked up only when adView exists,
		// so they stay null when this is false.
		isEnabled = (adView != null);

		if (adView != null) {
			floatImage = (ImageView) adView.findViewById(R.id.float_ad_iv);
			closeButton2 = (ImageView) adView.findViewById(R.id.float_ad_iv_close);
		}

	}


	@Override
	public void initHmAd() {
		super.initHmAd();
		Log.i("info","initHmNativeAd");

	}



	@Override
	public void showOtherAd(final String url, String imageUrl, int type, int p,
                            String subTag, final List<String> playUrls, final List<String> clickUrls,
                            String htmlString, String app_Name, DownloadInfo dInfo) {
		super.showOtherAd(url, imageUrl, type, p,
                subTag, playUrls, clickUrls, htmlString, app_Name, dInfo);

		// Checked after the base call; a disabled view reports failure before the image views,
		// which are null in that case, are used.
		if (!isEnabled) {
			onAdFailed();
			return;
		}

		floatImage.setScaleType(ImageView.ScaleType.CENTER);

		Log.i("info","floatAd api: url " + url);
		Log.i("info","floatAd api: img " + imageUrl);

		floatImage.setVisibility(View.VISIBLE);

		KmGlide.setImageAutoUri(context, floatImage, Uri.parse(imageUrl), new KmGlide.OnKmGlideLoadListener() {
			@Override
			public void loadFinish() {
				Log.i("info","floatAd api: loadFinish ");

				floatImage.setVisibility(View.VISIBLE);
				closeButton2.setVisibility(View.VISIBLE);

				floatImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Every tap logs the statistics event, and the url opens only when it is
						// non-empty.
						Statistics.onEvent(context.getApplicationContext(), "");

						if (!TextUtils.isEmpty(url)) {
							IntentRouter.openUrl(context, url);
						}


					}
				});

				//广告关闭
				closeButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing hides the supplied layout, not this container, and reports
						// nothing.
						adView.setVisibility(GONE);
					}
				});
			}

			@Override
			public void loadFailed() {
				Log.i("info","floatAd api: loadFailed ");
				// Both the image and the close button are hidden on failure, so no empty frame is
				// left showing.
				floatImage.setVisibility(View.GONE);
				closeButton2.setVisibility(View.GONE);
				onAdFailed();
			}
		});
	}


	@Override
	public void setNativeAdType(int type) {
		nativeAdType = type;
	}

	private void removeAdView(View adView) {
		removeView(adView);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}


	@Override
	public void load() {
		super.load();

	}

}
