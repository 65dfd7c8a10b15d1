package com.albenex.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.albenex.ad.AdListener2;
import com.albenex.ad.AdManager;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.AdSplashEntity;
import com.albenex.bean.ItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static factories that configure an AdManager and end each chain with createAd. Every setter runs
 * before createAd, and the view or manager is read only after it.
 */
public class AdViews {

	/**
	 * 广告
	 * @param context
	 * @param adList
	 * @param listener
	 * @param sence      场景
	 * @param style      样式
	 * @param place      位置
	 * @param adKey      广告key
	 * @return
	 */
	public static View createAdView(Context context, List<ItemEntity.AdEntity> adList, AdListener2 listener,
									 int sence, int style, String place, String adKey) {
		AdManager adManager = new AdManager(context, sence, place, adKey, "");
		// Styles other than -1 and 1 go through replaceAdList, while 1 and -1 use setAdList. The
		// -1 branch sets the list both before and after setNativeAdType; keep that order when
		// rearranging.
		if (style != -1) {
			if (style != 1) {
				adManager.setNativeAdType(style);
				adManager.replaceAdList(adList);
			} else {
				adManager.setNativeAdType(style);
				adManager.setAdList(adList);
			}
		} else {
			adManager.setAdList(adList);
			adManager.setNativeAdType(style);
			adManager.setAdList(adList);
		}
		adManager.setFilmListener(listener).createAd();
		return adManager.getAdView();
	}

	/**
	 * 广告
	 * @param context
	 * @param adList
	 * @param listener
	 * @param place	     位置
	 * @param adKey      广告key
	 * @return
	 */

	public static View createSimpleAdView(Context context,List<ItemEntity.AdEntity> adList, AdListener2 listener, String place, String adKey) {
		AdManager adManager = new AdManager(context, 1, place, adKey);
		adManager.setAdList(adList).setFilmListener(listener).createAd();
		return adManager.getAdView();
	}

	/**
	 * 广告
	 * @param context
	 * @param scene      展示的场景
	 * @param adView
	 * @param listener
	 * @param adList
	 * @param sence      场景
	 * @param style      样式
	 * @param place      位置
	 * @param adKey      广告key
	 * @param closeFlag  是否可关闭
	 * @return
	 */
	public static View createConfiguredAdView(Context context, int scene, View adView, AdListener2 listener,
									 List<ItemEntity.AdEntity> adList, int sence, int style, String place, String adKey, boolean closeFlag) {
		// scene goes to setUnique and sence goes to setAdType, so the two int arguments are not
		// interchangeable.
		AdManager adManager = new AdManager(context);
		adManager.setAdView(adView).setAdList(adList)
		.setAdType(sence)
		.setAdId(place)
		.setAdKey(adKey)
		.setNativeAdType(style)
		.setNativeAdClose(closeFlag).setUnique(scene).setFilmListener(listener).createAd();
		return adManager.getAdView();
	}

	/**
	 * 广告
	 * @param context
	 * @param unifiedAdView
	 * @param adList
	 * @param listener
	 * @return
	 */
	public static View createListAdView(Context context, View unifiedAdView, List<ItemEntity.AdEntity> adList, AdListener2 listener) {
		AdManager adManager = new AdManager(context);
		adManager.setAdView(unifiedAdView).setAdType(12)
				.setAdList(adList).setFilmListener(listener).createAd();
		return adManager.getAdView();
	}

	/**
	 * 详情页猜你喜欢广告填充
	 * @param context
	 * @param adList
	 * @return
	 */
	public static View createDetailLikenessAdView(Context context, List<ItemEntity.AdEntity> adList) {
		AdManager adManager = new AdManager(context, 6, "detail", "likeness");
		// Passes null explicitly, so no ad listener is attached.
		adManager.setAdList(adList).setNativeAdType(4).setFilmListener(null).createAd();
		return adManager.getAdView();
	}
	
	
	/**
	 * 返回 AdManager
	 * @param context
	 * @param listener
	 * @param adList
	 * @param place  广告位
	 * @param adKey 显示参数
	 * @return
	 */
	public static AdManager createAdBuilder(Context context, AdListener2 listener, List<ItemEntity.AdEntity> adList, String place, String adKey) {
		// Returns the manager rather than its view, so the caller keeps working with it after
		// createAd.
		AdManager adManager = new AdManager(context, 7, place, adKey, "");
		adManager.setAdList(adList).setFilmListener(listener).createAd();
		return adManager;
	}
	/**
	 * 闪屏广告
	 * View, Ad, Listener
	 * @param context
	 * @param unifiedAdView
	 * @param adList
	 * @param listener
	 * @param adClickListener
	 * @return
	 */
	public static AdManager createSplashAd(Context context, View unifiedAdView, AdSplashEntity adList, AdListener2 listener, AdManager.AdClickListener adClickListener) {
		// Ads come from getSplashAds. Returns null when that list is null or empty, so callers
		// must check the result before using it.
		List<ItemEntity.AdEntity> adEntities = AdDataHelper.getSplashAds(adList);
		AdManager adManager = null;
		if(adEntities != null && adEntities.size() >0 ) {
			adManager = new AdManager(context, 2, "splash", "splash");
			adManager.setAdView(unifiedAdView).setAdList(adEntities).setAdClickListener(adClickListener).setFilmListener(listener).createAd();
		}else {
			Log.w("info", "无开屏广告 1");
		}
		return adManager;
	}

	/**
	 * 闪屏广告
	 * View, Ad, Listener
	 * @param context
	 * @param unifiedAdView
	 * @param adList
	 * @param listener
	 * @param adClickListener
	 * @return
	 */
	public static AdManager createSplashAdVariant(Context context, View unifiedAdView, AdSplashEntity adList, AdListener2 listener, AdManager.AdClickListener adClickListener) {
		// Same as createSplashAd, but the ads come from getSplashChannelAds and the list is set
		// last, just before createAd. The two log lines differ only by the trailing 1.
		List<ItemEntity.AdEntity> adEntities = AdDataHelper.getSplashChannelAds(adList);
		AdManager adManager = null;
		if(adEntities != null && adEntities.size() >0 ) {
			adManager = new AdManager(context, 2, "splash", "splash");
			adManager.setAdView(unifiedAdView).setAdClickListener(adClickListener).setFilmListener(listener).setAdList(adEntities).createAd();
		}else {
			Log.w("info", "无开屏广告");
		}
		return adManager;
	}

	/**
	 * 悬浮广告
	 * View, Ad, Listener
	 * @param context
	 * @param unifiedAdView
	 * @param place
	 * @param listener
	 * @param adClickListener
	 * @return
	 */
	public static AdManager createFloatAd(Context context, View unifiedAdView, String place, AdListener2 listener, AdManager.AdClickListener adClickListener) {
		List<ItemEntity.AdEntity> adEntities = new ArrayList<>();
		
		AdListEntity.InfoEntity adListEntity = AdListEntity.getInstance().getInfo();
		AdManager adManager = null;
		// Without ad info nothing is built and null is returned.
		if(adListEntity == null) return null;
		// Only "recommend", "detail" and "home_shortvideo" supply float ads. Any other place
		// leaves the list empty, and the method returns null.
		if(TextUtils.equals(place, "recommend")) {//推荐
			if(adListEntity.getRecommend() != null && adListEntity.getRecommend().getFloatAd() != null) {
				adEntities = adListEntity.getRecommend().getFloatAd().getAdList();
			}
		}else if(TextUtils.equals(place, "detail")) {//详情
			if(adListEntity.getDetail() != null && adListEntity.getDetail().getFloatAd() != null) {
				adEntities = adListEntity.getDetail().getFloatAd().getAdList();
			}
		}else if(TextUtils.equals(place, "home_shortvideo") && adListEntity.getHomeShortVideo() != null
				&& adListEntity.getHomeShortVideo().getFloatAd() != null) {//短视频
			adEntities = adListEntity.getHomeShortVideo().getFloatAd().getAdList();
		}
		// A null from getAdList is treated like an empty list, and no manager is created.
		if(adEntities != null && adEntities.size() >0 ) {
			Log.w("info", "悬浮广告 1");
			adManager = new AdManager(context, 10, place, "floatAd");
			adManager.setAdView(unifiedAdView).setAdList(adEntities).setAdClickListener(adClickListener).setFilmListener(listener).createAd();
		}else {
			Log.w("info", "无悬浮广告");
		}
		return adManager;
	}
}
