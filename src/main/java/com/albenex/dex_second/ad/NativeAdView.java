/*
 * Loads a batch of Tencent GDT native ads, picks one at random, and passes its image URL,
 * description and click listener to the base class as an AdDataEntity. The constructor first binds
 * the layout views and sizes the logo by adStyle, then starts the load. nativeAdListener receives
 * the result, and clickListener sends close-button taps to notifyFinish and any other tap to the
 * ad's onClicked and the registered listener. The adData, listener, adView and containerLayout
 * fields are inherited from BaseNativeAd and shared by these callbacks.
 */
package com.albenex.dex_second.ad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.LogUtil;
import com.albenex.util.ScreenUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

/**
 * 原生广告
 */
public class NativeAdView extends BaseNativeAd {

	/**
	 * Passed to loadAD as the number of ads requested per load; onADLoaded then shows only one of
	 * the returned entries.
	 */
	private int adCount = 15;// 一次拉取的广告数量

	private ImageView logoImage = null;
	private TextView descText = null;
	private TextView titleText = null;
	private ImageView closeButton = null;

	/**
	 * 广点通监听器
	 */
	private NativeAD.NativeAdListener nativeAdListener = new NativeAD.NativeAdListener() {

		@Override
		public void onNoAD(AdError arg0) {

			Log.e("info", "原生广告－无广告");
			// No fill is reported through notifyClicked, the same call used for an empty list and
			// for load errors.
			notifyClicked();
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> list) {
			Log.e("info", "载入广告成功");
			int size = list.size();
			// The size check keeps nextInt from getting zero, which would throw; with 15 ads,
			// nextInt(15) gives an index from 0 to 14.
			if (size > 0) {
				Random random = new Random();
				int index = random.nextInt(size);
				adData = list.get(index);
				bindAdData();
				// Exposure is notified only after bindAdData has dispatched the entity.
				notifyExposed();
			} else {
				Log.e("info", "NOADReturn");
				notifyClicked();
			}
		}

		@Override
		public void onADStatusChanged(NativeADDataRef adData) {

		}

		@Override
		public void onADError(NativeADDataRef adData, AdError error) {
			Log.e("info", "原生广告-Error");
			notifyClicked();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Compares view ids, so any clicked view sharing the close button's id also takes the
			// close branch.
			if (v.getId() == closeButton.getId()) {
				// 关闭按钮
				notifyFinish();
			} else {
				// Taps before an ad has loaded do nothing; after loading, the SDK gets the click
				// first and then the host listener.
				if (adData != null) {
					adData.onClicked(v);
					if (listener != null) {
						listener.onAdClicked();
					}
				}
			}
		}
	};

	public NativeAdView(Context context, View adView, String placementId, int adStyle) {
		super(context, adView, placementId, adStyle);
		// initView must run before loadAd, since the load callbacks use containerLayout and the
		// views found there.
		initView(context);
		loadAd();
	}

	public void initView(Context context) {

		// A caller-supplied view is reused; otherwise the default layout is inflated, and either
		// one must hold all five ids below.
		if (adView == null) {
			adView = (LayoutInflater.from(context)).inflate(R.layout.ys_item_ad_for_nativeview,
					null);
		}
		descText = (TextView) adView.findViewById(R.id.ad_native_desc);
		logoImage = (ImageView) adView.findViewById(R.id.ad_native_logo);
		titleText = (TextView) adView.findViewById(R.id.ad_native_title);
		closeButton = (ImageView) adView.findViewById(R.id.ad_native_close);
		containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_native_container);

		adView.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		initLayoutParams();
	}

	private int initLayoutParams() {
		RelativeLayout.LayoutParams params = null;
		// Style 2 sizes the logo as a poster card and style 3 as a three-column card; any other
		// style keeps the layout's size but still gets the default image.
		switch (adStyle) {
		case 2:// 双列
			params = new RelativeLayout.LayoutParams(ScreenUtils.getPosterWidth(context),
					ScreenUtils.getPosterCardHeight(context));
			break;
		case 3:// 三列
			params = new RelativeLayout.LayoutParams(ScreenUtils.getThreeColumnWidth(context),
					ScreenUtils.getCardHeight(context));
			break;
		default:
			break;
		}
		if (params != null) {
			logoImage.setLayoutParams(params);
		}
		logoImage.setImageResource(R.drawable.ad_default);
		return android.R.attr.id;
	}

	public void loadAd() {
		MultiProcessFlag.setMultiProcess(true);
		// The NativeAD is created once, so later loadAd calls only issue new loadAD requests.
		if (nativeAd == null)
			nativeAd = new NativeAD(context, "YOUR_GDT_APP_ID", placementId, nativeAdListener);
		nativeAd.loadAD(adCount);
	}

	private void bindAdData() {
		if (adData != null) {
			LogUtil.log("native", "广告地址：" + adData.getImgUrl());
			LogUtil.log("native", "广告标题：" + adData.getDesc());
			LogUtil.log("native", "唯一标示：" + uniqueId);
			// Exposure is reported to the SDK against containerLayout before the entity is built.
			adData.onExposured(containerLayout);
			AdDataEntity adEntity = new AdDataEntity();
			adEntity.setUrl(adData.getImgUrl());
			adEntity.setTitle(adData.getDesc());
			// The entity carries clickListener, so whoever renders it sends taps through the same
			// close and click logic.
			adEntity.setOnClickListener(clickListener);
			adEntity.setUnique(uniqueId);
			dispatchData(adEntity);
		}
	}

	/**
	 * 设置关闭按钮是否显示
	 */
	public void setCloseVisibility(int visibility) {
		// Takes a View visibility constant such as View.VISIBLE or View.GONE.
		closeButton.setVisibility(visibility);

	}

	/**
	 * 设置文案不显示
	 */
	public void hideDesc() {
		descText.setVisibility(View.GONE);
	}
}
