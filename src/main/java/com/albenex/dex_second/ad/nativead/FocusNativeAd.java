/*
 * Builds a single native ad card with a logo and a description line from the com.qq.e native ad
 * SDK. The constructor inflates the layout and then requests one ad. The listener keeps the first
 * returned item in gdtAdData, fills the views through bindAd and calls notifyExposed; every
 * failure or empty result ends in notifyClicked instead. A tap on the card is forwarded to the
 * loaded item and then to listener, and is ignored while no item has arrived.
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
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class FocusNativeAd extends AbsNativeAd { 
	
	private TextView titleView = null;
	private ImageView logoView = null;

	private NativeAD.NativeAdListener adListener = new NativeAD.NativeAdListener() {

		@Override
		public void onNoAD(AdError arg0) {
			Log.e("info", "原生广告－Error");
			// 广告加载失败
			notifyClicked();
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> arg0) {

			// Only the first item is used, matching the request for one ad in requestAd.
			if (arg0.size() > 0) {
				gdtAdData = arg0.get(0);
				bindAd();
				notifyExposed();
			} else {
				Log.e("info", "原生广告－无广告");
				notifyClicked();
			}
		}

		@Override
		public void onADError(NativeADDataRef arg0, AdError arg1) {
			Log.e("info", "原生广告－无广告");
			notifyClicked();
		}

		@Override
		public void onADStatusChanged(NativeADDataRef arg0) {
			
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (gdtAdData != null) {
				gdtAdData.onClicked(v);
				
				if (null != listener) {
					listener.onAdClick();
				}
			}
		}
	};
	
	public FocusNativeAd(Context context, String adID) {
		super(context, adID);
		// bindViews has to run before requestAd because the load callback writes into logoView and
		// titleView.
		bindViews(context);
		requestAd();
	}

	@Override
	public void bindViews(Context context) {
		adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_focus_nativeview, null);
		logoView = (ImageView) adView.findViewById(R.id.ad_focus_logo);
		titleView = (TextView) adView.findViewById(R.id.ad_focus_title);
		containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_sild_container);
		
		adView.setOnClickListener(clickListener);
	}

	@Override
	public void requestAd() {
		MultiProcessFlag.setMultiProcess(true);
		// The NativeAD object is built once and kept in gdtAd, so a later requestAd call only
		// issues another load with the same listener.
		if (gdtAd == null) {
			gdtAd = new NativeAD(context, "YOUR_GDT_APP_ID", slotId, adListener);
		}
		gdtAd.loadAD(1);
	}

	private void bindAd() {
		// The logo is loaded before the null check, so loadImage runs even when gdtAdData is still
		// null.
		loadImage(logoView);
		
		if (gdtAdData != null) {
			titleView.setText(gdtAdData.getDesc());

			// 上报广告曝光
			gdtAdData.onExposured(containerLayout);
		}
	}
	
	/**
	 * Only usable after construction, since logoView is assigned in bindViews.
	 */
	public void setLogoLayoutParams( RelativeLayout.LayoutParams layoutParams ) {
		logoView.setLayoutParams(layoutParams);
	}
}
