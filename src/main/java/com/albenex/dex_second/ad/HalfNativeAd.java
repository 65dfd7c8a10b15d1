/*
 * Shows one native ad picked at random from a batch of up to 20. The constructor runs initView and
 * then loadAd. initView reuses the caller's parent view or inflates a layout, and it wires the
 * shared click handler. When ads arrive, one is chosen at random; bindAd fills the logo and title
 * only when there is no external container, reports exposure, and dispatches an AdDataEntity with
 * the URL, description, click handler and uniqueId. Close-button taps call notifyFinish; other
 * taps go to the SDK and the listener.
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
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

public class HalfNativeAd extends BaseNativeAd {
	protected TextView titleView;
	protected ImageView closeButton;
	protected ImageView logoView;
	protected View headlineSpace;
	/**
	 * Batch size passed to loadAD; the ad that is shown is picked at random from the result.
	 */
	int loadCount = 20;



	public HalfNativeAd(Context context, View parent,String placementId, int adStyle) {
		super(context, parent, placementId, adStyle);
		initView(context);
		loadAd();
	}



	@Override
	public void initView(Context context) {
		// A parent view given by the caller must contain every id looked up below; if one is
		// missing the field stays null and, for example, closeButton.setOnClickListener throws a
		// NullPointerException.
		if(null == adView) {
			adView = LayoutInflater.from(context).inflate (R.layout.ys_item_ad_for_half, null);
		}
		titleView = (TextView) adView.findViewById(R.id.ad_native_title);
		closeButton = (ImageView) adView.findViewById(R.id.ad_native_close);
		logoView = (ImageView) adView.findViewById(R.id.ad_native_logo);
		containerLayout = (RelativeLayout) adView.findViewById(R.id.ad_search_container);
		headlineSpace= adView.findViewById (R.id.ad_item_headline_space);


		adView.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		// Style 7 collapses the headline spacer to zero height and zero bottom margin.
		if(adStyle==7){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headlineSpace.getLayoutParams();
			layoutParams.bottomMargin=0;
			layoutParams.height=0;
			headlineSpace.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void loadAd() {
		MultiProcessFlag.setMultiProcess(true);
		if(null == nativeAd) {
			nativeAd = new NativeAD(context, "YOUR_GDT_APP_ID", placementId, adListener);
		}
		nativeAd.loadAD(loadCount);
	}

	private void bindAd() {
		if (null != adData) {
			// The title is cleared first; with an external container it stays empty, and the
			// listener gets the text through the dispatched entity instead.
			titleView.setText("");
			if(!hasContainer) {
				loadImageRes(logoView,R.drawable.ad_default);
				titleView.setText(adData.getDesc());
			}

			LogUtil.info ("info","头条号图片+文字广告地址 = "+adData.getImgUrl ());
			LogUtil.info ("info","头条号图片+文字广告描述 = "+adData.getDesc ());
			// Looks up ad_search_container again from adView; this is the same view that
			// containerLayout already holds.
			adData.onExposured(adView.findViewById (R.id.ad_search_container));
			AdDataEntity entity=new AdDataEntity();
			entity.setUrl (adData.getImgUrl ());
			entity.setTitle (adData.getDesc ());
			// The entity carries the same click handler, so a view built from it keeps the
			// close/click split by id.
			entity.setOnClickListener (clickListener);
			entity.setUnique (uniqueId);
			dispatchData(entity);
		}
	}
	/**
	 * 0 paints the spacer with color_eee and leaves its visibility unchanged; any other value
	 * makes it transparent and GONE.
	 */
	public void setHeadlineColor(int visible){
		if(visible == 0){
			headlineSpace.setBackgroundColor (context.getResources().getColor(R.color.color_eee));
		}else{
			headlineSpace.setBackgroundColor (context.getResources().getColor(R.color.translate));
			headlineSpace.setVisibility (View.GONE);
		}
	}
	public void setCloseVisible(int visible){
		closeButton.setVisibility (visible);
	}



	private NativeAD.NativeAdListener adListener = new NativeAD.NativeAdListener() {
		@Override
		public void onNoAD(AdError error) {
			Log.e("info","原生广告－无广告");
			notifyClicked();
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> ads) {
			int aSize = ads.size();
			if (aSize > 0) {
				// 随机选取一条广告
				int someNum = new Random().nextInt(aSize);
				adData = ads.get(someNum);
				bindAd();
				notifyExposed();
			} else {
				Log.e("info", "NOADReturn");
				notifyClicked();
			}
		}

		@Override
		public void onADStatusChanged(NativeADDataRef ad) {
		}

		@Override
		public void onADError(NativeADDataRef ad, AdError error) {
			Log.e("info","原生广告－Error");
			notifyClicked();

		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The close button shares this listener, so it is told apart by its id; closing does
			// not report a click to the SDK.
			if (v.getId() == R.id.ad_native_close) {
				notifyFinish();
			} else  if(null!=adData) {
				adData.onClicked(v);
				if (null != listener) {
					listener.onAdClicked();
				}
			}
		}
	};

}
