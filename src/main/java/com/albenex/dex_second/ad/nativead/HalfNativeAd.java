/*
 * Shows one native ad chosen at random from a batch of twenty, with a title, logo, close button
 * and spacer line. bindViews reuses adView when the base class has already set it and inflates the
 * half layout otherwise. After a load, bindAd fills the views, reports exposure on the container
 * and passes an AdDataEntity holding the image url, description, click listener and position to
 * onDataLoaded. A tap on the close button calls notifyPlayStart. Any other tap goes to the ad item
 * and then to listener, and only once an item has loaded.
 */
package com.albenex.dex_second.ad.nativead;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.Logger;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

public class HalfNativeAd extends AbsNativeAd { 
	
	protected TextView titleView;
	protected ImageView logoView;
	private ImageView closeView;
	private View headlineSpace;
	
	/**
	 * Number of ads asked for per load; only one of them is shown.
	 */
	int adCount = 20; //请求广告条数

	private NativeAD.NativeAdListener adListener = new NativeAD.NativeAdListener() {

		@Override
		public void onNoAD(AdError arg0) {
			Log.e("info", "原生广告－无广告");
			// 广告加载失败
			notifyClicked();
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> arg0) {
			int length = arg0.size();

			if (length > 0) {
				Random mRandom = new Random();
	            // nextInt(length) returns 0 to length-1, so with 20 results the index falls
	            // between 0 and 19 and get stays in bounds.
	            int index = mRandom.nextInt(length);// 取一个随机数
				gdtAdData = arg0.get(index);
				bindAd();
				notifyExposed();
			} else {
				Log.e("info", "NOADReturn");
				notifyClicked();
			}
		}

		@Override
		public void onADError(NativeADDataRef arg0, AdError arg1) {
			Log.e("info", "原生广告－Error");
			notifyClicked();
		}

		@Override
		public void onADStatusChanged(NativeADDataRef arg0) {
			
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The close button shares this listener, so its id is checked first and it never
			// counts as an ad click.
			if (v.getId() == R.id.ad_native_close) {
				notifyPlayStart();
			} else if (gdtAdData != null) {
				gdtAdData.onClicked(v);
				
				if (null != listener) {
					listener.onAdClick();
				}
			}
		}
	};
	
	public HalfNativeAd(Context context, View bindView, String adPosID, int adType) {
		super(context, bindView, adPosID, adType);
		bindViews(context);
		requestAd();
	}

	@Override
	public void bindViews(Context context) {
		// The layout is inflated only when the base class has not already provided adView.
		if (null == adView) {
			adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_half, null);
		}
		titleView = (TextView) adView.findViewById(R.id.ad_native_title);
		closeView = (ImageView) adView.findViewById(R.id.ad_native_close);
		logoView = (ImageView) adView.findViewById(R.id.ad_native_logo);
		containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_search_container);
		headlineSpace = adView.findViewById(R.id.ad_item_headline_space);
		adView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		
		// For adType 7 the spacer is collapsed to zero height and zero bottom margin. Its layout
		// params must be RelativeLayout.LayoutParams for the cast to succeed.
		if (adType == 7) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headlineSpace.getLayoutParams();
			params.bottomMargin = 0;
			params.height = 0;
			headlineSpace.setLayoutParams(params);
		}
	}

	@Override
	public void requestAd() {
		MultiProcessFlag.setMultiProcess(true);
		if (gdtAd == null) {
			gdtAd = new NativeAD(context, "YOUR_GDT_APP_ID", slotId, adListener);
		}
		gdtAd.loadAD(adCount);
	}

	private void bindAd() {
		
		if (null != gdtAdData) {
			// The title is cleared first. The default logo and description are set only when
			// hasAdView is false; otherwise the text stays empty and the data reaches the host
			// only through onDataLoaded.
			titleView.setText("");
			
			if (!hasAdView) {
				loadImageResource(logoView, R.drawable.ad_default);
				titleView.setText(gdtAdData.getDesc());
			}
			
			Logger.logWarn("info", "头条号图片+文字广告地址 = " + gdtAdData.getImgUrl());
			Logger.logWarn("info", "头条号图片+文字广告描述 = " + gdtAdData.getDesc());
			
			gdtAdData.onExposured(adView.findViewById(R.id.ad_search_container));
			
			AdDataEntity adItem = new AdDataEntity();
			adItem.setUrl(gdtAdData.getImgUrl());
			adItem.setTitle(gdtAdData.getDesc());
			// The entity carries the same click listener, so a view built by the host from it gets
			// the same close and click handling.
			adItem.setOnClickListener(clickListener);
			adItem.setUnique(position);
			
			onDataLoaded(adItem);
		}
	}
	
	public void setHeadlineStyle( int hasWhiteLine ) {
		// Passing 0 keeps the spacer visible with color_eee; any other value makes it transparent
		// and hides it.
		if ( hasWhiteLine == 0 ) {
			headlineSpace.setBackgroundColor(context.getResources().getColor(R.color.color_eee));
		} else {
			headlineSpace.setBackgroundColor(context.getResources().getColor(R.color.translate));
			headlineSpace.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expects one of the View visibility constants.
	 */
	public void setCloseVisibility( int visibility ) {
		closeView.setVisibility(visibility);
	}
}
