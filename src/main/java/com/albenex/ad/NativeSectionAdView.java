/*
 * Delegates native ad display to a NativeAdManager bound to the supplied view and adds statistics
 * around it. The constructor turns the position and adUrl keys into a section label and a
 * subtitle. onAdSize gives the manager the shared adListener, apiAdId and uniqueId, then calls
 * show. The listener reports each show and click with those labels plus the adType text set
 * through setNativeAdType.
 */
package com.albenex.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.albenex.dex_second.ad.NativeAdManager;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.download.DownloadListener2;

import java.util.List;

/**
 * 
 * @Description 按页面位置展示原生广告并进行展示、点击统计
 */
@SuppressLint("ViewConstructor")
public class NativeSectionAdView extends AdViewGroup {

	/**
	 * Both start empty and are sent as statistics fields; adType is replaced by setNativeAdType
	 * and subtitle by resolveSubtitle.
	 */
	private String adType = "";
	private String subtitle = "";
	private com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter adListener = new com.albenex.dex_second.ad.nativead.NativeAdCallbackAdapter() {

		@Override
		public void onSkip() {
			removeAllViews();
			if(null != filmListener) {
				filmListener.onAdClosed();
			}
		}

		@Override
		public void onViewAttached(View adView) {
			removeAdView(adView);
			onAdFailed();
		}

		@Override
		public void onAdClick() {
			//点击广告后统计
        	EventStatistics.reportGdtClick(context, adSourceName, sectionName, adType, subtitle);
		}

		@Override
		public void onViewClicked(View adView) {
			Logger.logDebug("info", "showNativiewAd");
			// enabled is inherited; when it is false the shown view is added to this group with
			// fresh match-parent parameters.
			if(!enabled) {
            	adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            	addView(adView, adLayoutParams);
            }
			
			NativeSectionAdView.this.onAdFinished();
			//广告展示成功后统计
            EventStatistics.reportGdtShow(context,adSourceName,sectionName,adType,subtitle);
		}

		@Override
		public void onAdDataReady(AdDataEntity adData) {
			super.onAdDataReady(adData);
			if(null != filmListener) {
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
    
    private RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    private NativeAdManager nativeAdController;
    private String sectionName;
	
	/**
	 * The constructor passes position and adUrl to the superclass in this order, then derives the
	 * section label and subtitle from the same two values.
	 */
	public NativeSectionAdView(Context ctx, View adView, String position, String adUrl, String sourceType) {
		super(ctx, position, adUrl, sourceType);
		sectionName = resolveSectionName(position, adUrl);
		resolveSubtitle(position, adUrl);
		nativeAdController = new NativeAdManager(context, adView);
	}
	
	@Override
	public void onAdSize(int width, int height) {
		// The listener, ad id and position must be set before show; an empty apiAdId reports
		// failure without touching the manager.
		if (!TextUtils.isEmpty(apiAdId)) {
			nativeAdController.setListener(adListener);
			nativeAdController.setAdId(apiAdId);
			nativeAdController.setPosition(uniqueId);
			nativeAdController.show();
		} else {
			Log.e("info", "广告位ID等于空");
			onAdFailed();
		}
	}
	
	@Override
	public void logAdKind(String packageName, String apkName, int adType, int actionType, String devcode, List<String> impressions, List<String> clicks, String openUrl, String adId, DownloadListener2 downloadListener) {
		super.logAdKind(packageName, apkName, adType, actionType, devcode, impressions, clicks, openUrl, adId, downloadListener);
	}
	
	@Override
	public void setNativeAdType(int adType) {
		// The numeric type is turned into text by the manager and stored for later reports.
		this.adType = nativeAdController.describeType(adType);
	}

	@Override
	public void setNativeAdClose(boolean isClose) {
		nativeAdController.setCloseVisible(isClose);
	}
	
	private void removeAdView(View adView) {
		removeView(adView);
	}
	
	/** 设置广告副标题名称 */
	private void resolveSubtitle(String mSectionName, String mSubsectionName) {
		// For "detail", three known subsection keys map to fixed labels and any other key leaves
		// the subtitle empty; for every other section the subsection key itself becomes the
		// subtitle, null included.
		if ("detail".equals(mSectionName)) {
			if ("likeness".equals(mSubsectionName)) {
				subtitle = "类似推荐";
			} else if ("period".equals(mSubsectionName)) {
				subtitle = "综艺期数选集";
			} else if ("shortvideo".equals(mSubsectionName)) {
				subtitle = "短视频相关视频";
			}
		} else {
			subtitle = mSubsectionName;
		}
	}
	
	/** 返回位置名称 */
	private String resolveSectionName(String mSectionName, String mSubsectionName) {
		// Unknown section keys give an empty label, and "personal" needs a "local" or "offline"
		// subsection; for example ("personal", "local") gives the local-video label and
		// ("personal", "other") gives "".
		String sectionName = "";
		if ("recommend".equals(mSectionName)) {
			sectionName = "首页";
		} else if ("channel".equals(mSectionName)) {
			sectionName = "频道";
		} else if ("customchannel".equals(mSectionName)) {
			sectionName = "自定义频道";
		} else if ("detail".equals(mSectionName)) {
			sectionName = "详情页";
		} else if ("personal".equals(mSectionName)) {
			if ("local".equals(mSubsectionName)) {
				sectionName = "本地视频";
			} else if ("offline".equals(mSubsectionName)) {
				sectionName = "我的离线";
			}
		} else if ("channel_home".equals(mSectionName)) {
			sectionName = "频道首页";
		} else if ("rank_home".equals(mSectionName)) {
			sectionName = "排行榜首页";
		} else if ("zt_list".equals(mSectionName)) {
			sectionName = "专题列表页";
		}

		return sectionName;
	}
}
