/*
 * Shows one native ad styled as a search result, with a title, an HTML description built from a
 * string template, an ad label, a logo and a close button. The constructor inflates the view and
 * requests a single ad. The first result goes into gdtAdData, bindAd fills the views and reports
 * exposure on the container, and then notifyExposed is called. Every failure or empty result ends
 * in notifyClicked. A close tap calls notifyPlayStart, and any other tap goes to the ad item and
 * then to listener.
 */
package com.albenex.dex_second.ad.nativead;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.StringUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class SearchNativeAd extends AbsNativeAd { 
	
	private TextView titleView = null;
	private TextView descView = null;
	private TextView mediaView = null;
	private ImageView logoView = null;

	private NativeAD.NativeAdListener adListener = new NativeAD.NativeAdListener() {

		@Override
		public void onNoAD(AdError arg0) {
			Log.e("info", "原生广告－无广告");
			// 广告加载失败
			notifyClicked();
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> arg0) {

			// Only the first item is used, matching the single-ad request.
			if (arg0.size() > 0) {
				gdtAdData = arg0.get(0);
				bindAd();
				notifyExposed();
			} else {
				Log.i("AD_DEMO", "NOADReturn");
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
			// The close button shares this listener, so its id is tested first and it never counts
			// as an ad click.
			if (v.getId() == R.id.ys_search_close) {
				notifyPlayStart();
			} else if (gdtAdData != null) {
				gdtAdData.onClicked(v);
				
				if (null != listener) {
					listener.onAdClick();
				}
			}
		}
	};
	
	public SearchNativeAd(Context context, String adID) {
		super(context, adID);
		bindViews(context);
		requestAd();
	}

	@Override
	public void bindViews(Context context) {
		adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_search_nativeview, null);
		titleView = (TextView) adView.findViewById(R.id.ad_search_title);
		descView = (TextView) adView.findViewById(R.id.ad_search_desc);
		mediaView = (TextView) adView.findViewById(R.id.ad_search_media);
		logoView = (ImageView) adView.findViewById(R.id.ad_search_logo);
		containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_search_container);
		
		adView.setOnClickListener(clickListener);
		
		// The close view must exist in the layout, or setting its listener would fail on null.
		View searchClose = adView.findViewById(R.id.ys_search_close);
		searchClose.setOnClickListener(clickListener);
	}

	@Override
	public void requestAd() {
		MultiProcessFlag.setMultiProcess(true);
		// gdtAd is built once and reused, so later requests reuse the same listener.
		if (gdtAd == null) {
			gdtAd = new NativeAD(context, "YOUR_GDT_APP_ID", slotId, adListener);
		}
		gdtAd.loadAD(1);
	}

	private void bindAd() {
		// loadImage runs before the null check, so it is called even when no ad data has arrived.
		loadImage(logoView);
		
		if (gdtAdData != null) {
			// The template comes from vd_likeness_orange. formatDescHtml puts the ad description
			// in place of its RIGHT marker, and the result is parsed as HTML, so the template's
			// markup is rendered.
			String likeness = context.getString(R.string.vd_likeness_orange);
			titleView.setText(gdtAdData.getTitle());
			String descHtml = formatDescHtml( likeness, gdtAdData.getDesc());
			descView.setText(Html.fromHtml(descHtml));
			// A fixed label text and background mark the row as an ad.
			mediaView.setText("广告");
			mediaView.setBackgroundResource(R.drawable.ys_shape_star);

			// 上报广告曝光
			gdtAdData.onExposured(containerLayout);
		}
	}
	
	/**
	 * The four markers map by position to the replacement array: "LEFT", "分" and "&#160;&#160;"
	 * are dropped and "RIGHT" becomes orignStr. For example, "LEFTxRIGHT" with "abc" gives "xabc".
	 */
	private String formatDescHtml( String baseStr, String orignStr ) {
		String replcedStr = StringUtils.replaceEach(baseStr, new String[] { "LEFT", "分", "&#160;&#160;", "RIGHT" },
				new String[] { "", "", "", orignStr});
		return replcedStr;
	}
}
