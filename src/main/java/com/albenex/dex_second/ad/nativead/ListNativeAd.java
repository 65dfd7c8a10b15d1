/*
 * Shows one native ad as a list row with a logo, a title and a close button. The constructor
 * inflates the row and then requests a single ad. The first result is stored in gdtAdData; bindAd
 * fills the logo and title and reports exposure on the container, and then notifyExposed is
 * called. Every failure or empty result ends in notifyClicked. A tap on the close button calls
 * notifyPlayStart. Other taps go to the ad item and then to listener once an item exists.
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

public class ListNativeAd extends AbsNativeAd { 
	
	private ImageView logoView = null;
	private TextView titleView = null;
	
	private NativeAD.NativeAdListener adListener = new NativeAD.NativeAdListener() {

		@Override
		public void onNoAD(AdError arg0) {
			Log.e("info", "原生广告－无广告");
			// 广告加载失败
			notifyClicked();
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> arg0) {

			// Only the first item is used, since requestAd asks for one.
			if (arg0.size() > 0) {
				gdtAdData = arg0.get(0);
				bindAd();
				notifyExposed();
			} else {
				Log.i("info", "NOADReturn");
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
			// The close button shares this listener, so its id is checked before treating the tap
			// as an ad click.
			if (v.getId() == R.id.ad_list_close) {
				notifyPlayStart();
			} else if (gdtAdData != null) {
				gdtAdData.onClicked(v);
				
				if (null != listener) {
					listener.onAdClick();
				}
			}
		}
	};
	
	public ListNativeAd(Context context, String adID) {
		super(context, adID);
		bindViews(context);
		requestAd();
	}

	@Override
	public void bindViews(Context context) {
		adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_list_nativeview, null);
		logoView = (ImageView) adView.findViewById(R.id.ad_list_logo);
		titleView = (TextView) adView.findViewById(R.id.ad_list_title);
		containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_list_container);
		
		adView.setOnClickListener(clickListener);
		// The layout must contain ad_list_close, or this call would fail on a null view.
		adView.findViewById(R.id.ad_list_close).setOnClickListener(clickListener);
	}

	@Override
	public void requestAd() {
		MultiProcessFlag.setMultiProcess(true);
		// gdtAd is created once and reused for later loads.
		if (gdtAd == null) {
			gdtAd = new NativeAD(context, "YOUR_GDT_APP_ID", slotId, adListener);
		}
		gdtAd.loadAD(1);
	}

	private void bindAd() {
		
		if (gdtAdData != null) {
			loadImage(logoView);
			// The row shows the ad title, unlike the focus card, which shows the description.
			titleView.setText(gdtAdData.getTitle());
			// 上报广告曝光
			gdtAdData.onExposured(containerLayout);
		}
	}
}
