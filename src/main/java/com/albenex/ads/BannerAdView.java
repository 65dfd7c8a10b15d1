/*
 * Shows a banner ad inside the AdView2 container, filled from a Baidu AdView (initBaiduAd), a GDT
 * native express ad (initGdtAd), or server-supplied content drawn as an HTML WebView or a
 * Glide-loaded image (showOtherAd); initHmAd reports failure at once. The constructor fixes the
 * banner size and the two tracking labels, pageName2 and subTag, that every show and click report
 * reuses. Padding is shared state: initScreenSize adds a 10dp frame, while loadNextAd and hasAds
 * strip it. pause empties the container and tells filmListener, and load tears down a Baidu view
 * if one exists.
 */
package com.albenex.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.albenex.R;
import com.albenex.util.ActivityTracker;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.ScreenUtils;
import com.albenex.util.StringUtils;
import com.download.DownloadInfo;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * banner广告条
 * */

@SuppressLint("ViewConstructor")
public class BannerAdView extends AdView2 {
	/**
	 * Live Baidu banner; it is non-null only between initBaiduAd and load, which destroys it and
	 * sets it back to null.
	 */
	private AdView adView;
	private String pageName2 = "";
	private String subTag = "";
	/**
	 * Passed to loadAD; onADLoaded then shows one of the returned ads, picked at random.
	 */
	private int adCount = 5;//广点通一次加载的广告个数
	/**
	 * Size shared by every ad path; showOtherAd replaces it for image ads, and onADLoaded
	 * overwrites its width and height in place, so later uses see the changed values.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	
	public BannerAdView(Context context, String pageName, String positionName, String subPosition) {
		super(context, pageName, positionName, subPosition);

		// Inner-browser banners get a 10dp margin on each side and a 6:1 ratio, e.g. screenWidth
		// 1080 at density 3 gives a 30px margin, width 1080-60=1020 and height 1020/6=170 by
		// integer division; otherwise the banner spans the full width at 50dp tall.
		if (useInnerBrowser) {
			layoutParams = new RelativeLayout.LayoutParams(screenWidth - ScreenUtils.dpToPx(this.context,10) * 2, (screenWidth - ScreenUtils.dpToPx(this.context,10) * 2)/6);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(screenWidth, ScreenUtils.dpToPx(this.context,50));
		}

		// pageName2 is chosen by page, and on the personal page by position; a page, or a personal
		// position, that is not listed keeps the field's initial value.
		if("recommend".equals(pageName)){
			//首页
			pageName2 = "";

		}else if("channel".equals(pageName)){
			//频道页
			pageName2 = "";

		}else if("customchannel".equals(pageName)){
			//频道页
			pageName2 = "";

		} else if("detail".equals(pageName)){
			//详情页
			pageName2 = "";

		} else if("personal".equals(pageName)){
			if("local".equals(positionName)){
				pageName2 = "";
			} else if("offline".equals(positionName)){
				pageName2 = "";
			}

		} else if("navigation".equals(pageName)){
			//精选推荐
			pageName2 = "";

		} else if("rank_home".equals(pageName)){
			//榜单
			pageName2 = "";

		} else if("zt_list".equals(pageName)){
			//专题
			pageName2 = "";

		}else if("channel_home".equals(pageName)){
			//栏目和回看直播列表页
			pageName2 = "";
		}else if("interbrowser".equals(pageName)){
			//广告内置浏览器
			pageName2 = "";
		}

		initSubTag(pageName,positionName);


	}

	/**
	 * Adds 10dp of padding on all four sides; it runs before framed ads are shown and again when a
	 * Baidu ad appears.
	 */
	private void initScreenSize(){
		int margin = ScreenUtils.dpToPx(context,10);
		setPadding(margin, margin, margin, margin);
	}

	/**
	 * Clears the padding so the GDT express view, set to match parent, fills the container edge to
	 * edge.
	 */
	private void loadNextAd() {
		ScreenUtils.dpToPx(context,10);
		setPadding(0,0,0,0);
	}

	private void hasAds() {
		setPadding(0,0,0,0);
	}

	/**
	 * Detail and navigation pages map known positions to a subTag, and an unlisted position there
	 * leaves subTag unchanged; any other page uses positionName itself, e.g. page "channel" with
	 * position "top" gives subTag "top".
	 */
	private void initSubTag(String pageName,String positionName){
		if ("detail".equals(pageName)) {
			if ("brief".equals(positionName)) {
				//介绍
				subTag = "";

			} else if ("comment".equals(positionName)) {
				//评论
				subTag = "";

			} else if ("phase".equals(positionName)) {
				//分集
				subTag = "";

			} else if ("likeness".equals(positionName)) {
				//相关推荐
				subTag = "";

			} else if ("period".equals(positionName)) {
				//分期
				subTag = "";

			}else if ("shortvideo".equals(positionName)) {
				//短视频相关推荐
				subTag = "";
			}


		} else if ("navigation".equals(pageName)) {
			if ("jingxuan".equals(positionName)) {
				//精选
				subTag = "";

			} else if ("tuijian".equals(positionName)) {
				//推荐
				subTag = "";

			}
		} else if ("interbrowser".equals(pageName)) {
			//广告内置浏览器
			subTag = "";
		} else {
			subTag = positionName;
		}
	}

	@Override
	public void initBaiduAd() {
		super.initBaiduAd();

		Log.e("info", "init baidu ...");

		AdSettings.setKey(new String[] { "baidu", "",});

		//广告展示控件

		adView = new AdView(context, apiAdId);


        // Show and click are reported with the labels set in the constructor; the close callback
        // goes through pause, so the container is emptied and filmListener is told.
        adView.setListener(new AdViewListener() {

            @Override
            public void onAdSwitch() {
                Log.e("info", "baidu banner onAdSwitch");
            }

            @Override
            public void onAdClose(JSONObject arg0) {
            	Log.w("info", "");
                pause();
            }

            @Override
            public void onAdReady(AdView arg0) {
            	Log.e("info", "baidu banner onAdReady " + arg0);
            }

            @Override
            public void onAdShow(JSONObject arg0) {
                Log.e("info", "baidu banner onAdShow " + arg0);
				//广告展示成功！
				ActivityTracker.trackShow(context.getApplicationContext(),adSourceName,pageName2,subTag);
				showCloseButton();

				initScreenSize();
            }

			@Override
			public void onAdFailed(String arg0) {
				Log.e("info", "baidu banner onAdFailed " + arg0);

			}			

			@Override
			public void onAdClick(JSONObject arg0) {
			    Log.e("info", "baidu banner onAdClick " + arg0.toString());
				ActivityTracker.trackClick(context.getApplicationContext(),adSourceName,pageName2,subTag);
			}
			
        });

		// Inner-browser banners get the 10dp frame up front; other banners get it only when
		// onAdShow fires.
		if (useInnerBrowser){
			//有padding
			initScreenSize();
		}

        addAdView(adView, layoutParams);


	}



	/**
	 * Renders a server-supplied ad: HTML content goes through showHtmlAd, otherwise imageUrl is
	 * loaded into an ImageView, and with neither the ad fails. Shows and impressions are reported
	 * only after the page or image finishes loading.
	 */
	@Override
	public void showOtherAd(final String url, String imageUrl, final int type,int animationStyle, String subposition, final List<String> playUrls, final List<String> clickUrls,
							String htmlString, final String app_Name, final DownloadInfo dInfo) {
	    LogUtil.debug("info", "banner createAd : " + url);
		LogUtil.debug("info", "banner createAd type : " + type);

		initScreenSize();

		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Only the image path uses this handler. With an empty url a tap does nothing; otherwise
		// it tracks the click and pings each clickUrl, then type 0 opens the url and type 1 starts
		// a download with a formatted message, while any other type stops after the reports.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.debug("info", "banner createAd onClick : " + url);

				if (!TextUtils.isEmpty(url)) {
					ActivityTracker.trackClick(context,adSourceName,pageName2,subTag);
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
						String message = String.format(context.getResources().getString(R.string.baitong_ad_download_success), pageName,adSourceName);
						if (dInfo != null) {
							dInfo.setMessage(message);
						}
						startDownload(url, app_Name, dInfo);
						break;
	
					}
				}
			}
		});


		if (!TextUtils.isEmpty(htmlString)) {
			Log.e("info", "");

			// The whole banner stays hidden until onPageLoaded makes it visible, so a page that
			// errors never appears.
			setVisibility(GONE);
			showHtmlAd(context, htmlString, new WebViewListener() {
				@Override
				public void onWebViewReady(WebView view) {
					// The WebView joins the layout as soon as it is ready, while the banner is
					// still hidden.
					inflateAdLayout(view, layoutParams, 1);
				}
			}, new WebAdCallback() {
				@Override
				public void onPageLoaded() {
					try {
						ActivityTracker.trackShow(context, adSourceName, pageName2,subTag);
						setVisibility(VISIBLE);

						if (!ListUtils.isEmpty(playUrls)) {
							for (String item : playUrls) {
								reportImpression(item);
							}
						}

						showCloseButton();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPageError() {
					onAdFailed();
					hideCloseButton();
				}

				//webview广告点击回调
				@Override
				public void onAdClick() {
					try {
						ActivityTracker.trackClick(context, adSourceName, pageName2, subTag);
						if (!ListUtils.isEmpty(clickUrls)) {
							for (String item : clickUrls) {
								reportClick(item);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, null);
            
		} else {
			Log.e("info", "");

			if (!StringUtils.isEmpty(imageUrl)) {
				// Image ads use a flatter 7.2:1 box inside the same 10dp frame: screenWidth 1080
				// at density 3 gives width 1020 and height (int)(1020/7.2)=141. The ImageView is
				// added before the image arrives.
				layoutParams = new RelativeLayout.LayoutParams(screenWidth - ScreenUtils.dpToPx(context,10) * 2, (int)((screenWidth - ScreenUtils.dpToPx(context,10)*2)/7.2));
				inflateAdLayout(imageView, layoutParams, 1);

				KmGlide.setImageAutoUri(context, imageView, Uri.parse(imageUrl), new KmGlide.OnKmGlideLoadListener() {
					@Override
					public void loadFinish() {
						showCloseButton();
						ActivityTracker.trackShow(context,adSourceName,pageName2,subTag);
						if (!ListUtils.isEmpty(playUrls)) {
							for (String item : playUrls) {
								reportImpression(item);
							}
						}
					}
					@Override
					public void loadFailed() {
						// A failed load removes the empty ImageView before reporting failure.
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


	//添加广点通广告
	@Override
	public void initGdtAd(int pos,int showSize) {
		super.initGdtAd(pos,showSize);

		Log.w("info", "");
		loadNativeExpressAd(context,apiAdId);

	}
	private void loadNativeExpressAd(Context context,String posId){
		/**
		 * 创建NativeExpressAD的实例对象
		 *
		 * @param context    应用的Context
		 * @param adSize     广告的尺寸
		 * @param appId      appId是在接入广点通联盟时，在联盟提供的媒体ID
		 * @param posId      广告位ID
		 * @param listener   广告状态监听器
		 */
		NativeExpressAD adManager = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
				"",
				posId,
				//广告位pos
				new NativeExpressAD.NativeExpressADListener() {

					@Override
					public void onADLoaded(List<NativeExpressADView> adList) {
						Log.w("info", "");
						// A null or empty list counts as no fill.
						if (adList == null || adList.isEmpty()) {
							onAdFailed();
							return;
						}
						// Clears any earlier ad so only the new view sits in the container.
						removeAllViews();

						Random random = new Random();
						// nextInt(size) yields 0 to size-1, so with three ads returned the index
						// is 0, 1 or 2.
						int index = random.nextInt(adList.size());

						NativeExpressADView view = adList.get(index);

						// The express view sizes itself (FULL_WIDTH, AUTO_HEIGHT), so the shared
						// params become match-parent width and wrap-content height, and the
						// padding is removed before the view is added.
						layoutParams.width = LayoutParams.MATCH_PARENT;
						layoutParams.height = LayoutParams.WRAP_CONTENT;
						loadNextAd();
						inflateAdLayout(view, layoutParams, 1);

						// render is called only after the view is in the layout; the render
						// callbacks below only log.
						view.render();
					}

					@Override
					public void onRenderSuccess(NativeExpressADView adView) {
						Log.w("info", "");
					}

					@Override
					public void onRenderFail(NativeExpressADView adView) {
						Log.w("info", "");
					}

					@Override
					public void onADExposure(NativeExpressADView adView) {
						Log.w("info", "");
					}

					@Override
					public void onADClicked(NativeExpressADView nativeExpressAdView) {
						Log.w("info", "");
					}

					@Override
					public void onADClosed(NativeExpressADView nativeExpressAdView) {
						Log.w("info", "");
						// Closing the GDT ad only notifies filmListener; the view stays in the
						// container.
						if (null != filmListener) {
							filmListener.onAdClosed();
						}
					}

					@Override
					public void onADLeftApplication(NativeExpressADView nativeExpressAdView) {
						Log.w("info", "广点通横幅...onADLeftApplication.");
					}

					@Override
					public void onADOpenOverlay(NativeExpressADView nativeExpressAdView) {
						Log.w("info", "");
					}

					@Override
					public void onADCloseOverlay(NativeExpressADView nativeExpressAdView) {
						Log.w("info", "广点通横幅...onADCloseOverlay.");
					}

					@Override
					public void onNoAD(AdError adError) {
						Log.w("info", "");//广告加载失败
						onAdFailed();
					}

				});

		adManager.loadAD(adCount);

	}

	@Override
	public void initHmAd() {
		super.initHmAd();
		
		// No ad is loaded for this source, and failure is reported straight away.
		onAdFailed();
	}


   /**
    * Closes the banner: stops any animation, strips the padding, empties the container and
    * notifies filmListener when one is set. Baidu's close callback also lands here.
    */
   @Override
   public void pause(){
	   super.pause();
	   LogUtil.info("info", "基类手动关闭广告");
	   clearAnimation();
	   hasAds();
	   removeAllViews();
	   if (null != filmListener) {
		   filmListener.onAdClosed();
	   }
   }

	/**
	 * After the base load, destroys a live Baidu view. Its listener is cleared first so that
	 * view's callbacks no longer reach the listener above, and adView is nulled so a repeat call
	 * skips this block.
	 */
	@Override
	public void load(){
		super.load();
		if(adView!=null){
			LogUtil.info("info", "close baidu banner ad");
			adView.setListener(null);
			adView.removeAllViews();
			adView.destroy();
			removeAllViews();
			adView=null;
		}
	}

}
