/*
 * Turns a queue of ad configuration entries into one displayed ad inside this container view,
 * trying the next entry whenever one fails. setAdPosition stores the layout style and pops the
 * head entry, requestSingleAd posts a getSingleAd request, and the shared apiCallback sends the
 * response to a parser chosen by the current entry's type. The api, sdk and custom parsers decode
 * on a worker thread and post display to the main looper; any failure goes to onAdFailed, which on
 * the main thread either starts the next entry or tells the listener. Entry state (currentAd,
 * apiAdId, adSourceName) is written on the main thread and read by worker threads. Tracking and
 * download-report URLs are fetched in the background, and HTML ads are rendered in a WebView that
 * routes their links.
 */
package com.albenex.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.AdEntity;
import com.albenex.bean.ApiAdEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.bean.OtherAdEntity;
import com.albenex.config.ApiConfig;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.http.HttpClient;
import com.albenex.http.RequestBuilder;
import com.albenex.http.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.DeviceUtils;
import com.albenex.util.JsonUtil;
import com.albenex.util.LogUtil;
import com.albenex.util.Md5Util;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.RegexUtil;
import com.albenex.util.ScreenUtils;
import com.albenex.util.SignUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.download.DownloadInfo;
import com.download.DownloadManager;
import com.google.gson.Gson;
import com.pelvivia.log.Statistics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 广告处理类
 */
public class AdView2 extends BaseAdView{

	/**
	 * Used for inflation, device lookups and the main-looper handler in onAdFailed; load() sets it
	 * to null, after which onAdFailed posts nothing and inflateAdLayout reports failure.
	 */
	public Context context;
	/**
	 * Sent as the "page" parameter, picks the ad size branch in addApiParams and sets
	 * useInnerBrowser; must be non-null when the constructor runs, because it calls equals on it.
	 */
	public String pageName;
	public String position;
	public String source;
	
	
	/**
	 * Compared as a string against the api and other responses, while the sdk and custom parsers
	 * compare an int status with 200.
	 */
	private static final String STATUS_SUCCESS = "200";
	
	/**
	 * Copied from every popped entry; each named branch of initSdkAd needs it non-empty, otherwise
	 * that entry fails.
	 */
	public String apiAdId = "";
	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Label of the current source, set by loadNextAd, initSdkAd and parseOtherAd; entry types that
	 * set no label keep the previous entry's value.
	 */
	public String adSourceName = "";
	
	//是否是api广告
	protected boolean isApiAd = false;
	//广告是否正常可用
	protected boolean isEnabled = true;
	//是否使用内置浏览器
	public boolean useInnerBrowser;
	
	/**
	 * Click types chosen in parseApiAd: "redirect" maps to 0, any other ad type string maps to 1.
	 */
	private static final int AD_TYPE_REDIRECT = 0;
	private static final int AD_TYPE_DOWNLOAD = 1;
	
	public  static final String LOG_TAG = "info";
	public  static final String ADTYPE_REDIRECT = "redirect";
	public  static final String DOWNLOAD_TYPE = "downlaod";
	
	public  static final int TYPE_ZERO = 0;
	public  static final int TYPE_ONE = 1;
	
	public  static final String TYPE_VIDEO = "video";
	public  static final String TYPE_IMAGE = "image";
	
	/**
	 * Set by setAdPosition, reused by onAdFailed to retry with the same style, and read by
	 * inflateAdLayout to pick a layout (4 or 1).
	 */
	private int adStyle;
	
	/**
	 * Created on first use by parseApiAd or parseOtherAd and then shared by both.
	 */
	private Gson gson = null;
	
	public ImageView closeButton = null;
	public ImageView hintImage = null;
	//点击关闭顶部文字
	public TextView hintText = null;
	
	//角标
	public ImageView frontLogo = null;
	
	
	/**
	 * Receives shown, closed and failed notifications; each call site checks it for null, so it
	 * may stay unset.
	 */
	public AdEventListener filmListener = null;

	//当前显示的广告
	private ItemEntity.AdEntity currentAd = null;
	
	//广告
	public List<ItemEntity.AdEntity> adList = new ArrayList<ItemEntity.AdEntity>();

	/**
	 * Callbacks raised by showHtmlAd: onPageLoaded when progress reaches 100, onLoadError on a
	 * receive error, and onLinkClicked before any non-empty link is handled.
	 */
	public interface WebAdCallback {
		public void onPageLoaded();

		public void onLoadError();

		public void onLinkClicked();
	}

	/**
	 * Gets the WebView before its content is loaded, so the caller can attach it to a layout
	 * first.
	 */
	public interface WebViewListener {
		public void onWebViewReady(WebView webView);
	}

	/**
	 * useInnerBrowser ends up false only for the page name "interbrowser"; screen size is read
	 * once here and reused for every request.
	 */
	public AdView2(Context context, String pageName,String position,String source) {
		super(context);
		this.context = context;
		this.pageName = pageName;
		this.position = position;
		this.source = source;
		this.useInnerBrowser = !pageName.equals("interbrowser");
		
		initScreenSize();
	}

	/**
	 * If there is no WindowManager, screenWidth and screenHeight keep 0 and are sent as "0" in
	 * requests.
	 */
	private void initScreenSize() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
		}
	}
	
	@Override
	public void setAdList(List<ItemEntity.AdEntity> list) {
		this.adList = list;
	}

	/**
	 * 设置原生广告类型
	 * @param type 视频类型
	 */
	@Override
	public void setNativeAdType(int type) {
		// Do nothing
	}

	/**
	 * 设置广告上是否有关闭按钮
	 * @param isShow
	 */
	@Override
	public void setNativeAdClose(boolean isShow) {
		// Do nothing
	}

	/**
	 * 广告暂停
	 */
	@Override
	public void pause() {
		// Do nothing
	}

	/**
	 * 开始广告
	 */
	@Override
	public void resume() {
		// Do nothing
	}

	/**
	 * 广告停止
	 */
	@Override
	public void stop() {
		// Do nothing
	}
	
	/**
	 * 通知监听者已经展示广告
	 */
	public void notifyAdShown() {
		if(filmListener != null) {
			filmListener.onAdShown();
		}
	}
	
	/**
	 * 通知监听者广告已经关闭
	 */
	public void notifyAdHidden() {
		if(filmListener != null) {
			filmListener.onAdClosed();
		}
	}
	
	@Override
	public void setAdPosition(int position) {
		// Entry point for a new ad and also the retry path that onAdFailed uses with the saved
		// style.
		this.adStyle = position;
		loadNextAd();
	}
	
	/**
	 * Takes the head entry and dispatches on its type. For example, with [api entry, sdk entry],
	 * the first call requests the api ad; if that fails, onAdFailed sees one entry left and calls
	 * setAdPosition again, which requests the sdk ad.
	 */
	private void loadNextAd(){
		if(hasAds()) {
			Log.i(LOG_TAG, "是否存在广告大小：" + adList.size());
			// Removing rather than indexing means each attempt consumes one entry, so the retry
			// chain runs through the list in order and ends.
			currentAd = adList.remove(0);
			apiAdId = currentAd.getApiAdId();
			Log.e(LOG_TAG, "取出当前广告："+currentAd);
			if(currentAd == null) {
				onAdFailed();
			} else {
				String adType = currentAd.getType();
				String sort = currentAd.getSort();
				String adstName = currentAd.getName();
				// Reset on every entry so the flag only holds for the entry being tried.
				isApiAd = false;
				if("api".equals(adType)) {
					isApiAd = true;
					// With an empty name the label is left as it was; known names map to fixed
					// labels and others are used as they are.
					if(!TextUtils.isEmpty(adstName)) {
						if("ifly".equals(adstName)) {
							adSourceName = "讯飞";
						} else if("adwo".equals(adstName)) {
							adSourceName = "安沃";
						} else if("migu".equals(adstName)) {
							adSourceName = "咪咕";
						} else {
							adSourceName = adstName;
						}
					}
					
					requestSingleAd(sort);
				} else if ("sdk".equals(adType)){
					requestSingleAd(sort);
				} else if ("custom".equals(adType)) {
					adSourceName = "自定义";
					requestSingleAd(sort);
				} else if("ad_zt".equals(adType)) {
					adSourceName = "原生专题";
					requestSingleAd(sort);
				} else if("ad_channel".equals(adType)) {
					requestSingleAd(sort);
				} else if("ad_detail".equals(adType)) {
					requestSingleAd(sort);
				}	
			}
		} else {
			Log.i(LOG_TAG, "不存在广告");
			onAdFailed();
		}
	}

	/**
	 * 判断是否存在广告
	 * @return
	 */
	private boolean hasAds() {
		if(adList != null && adList.size()>0) {
			return true;
		} else {	
			return false;
		}	
	}

	/**
	 * Shared by every request, so the response is routed by the entry that is current when it
	 * arrives.
	 */
	private SimpleRequestListener apiCallback = new SimpleRequestListener() {
		
		@Override
		public void onFailed(Call call, Exception e) {
			onAdFailed();
			
		}
		
		@Override
		public void onSuccess(Call call, int requestCode, Object response) {
			try {
				String result = (String) response;
				if(currentAd != null) {
					Log.e(LOG_TAG, "广告请求成功");
					Log.e(LOG_TAG, "解析广告内容："+result);
					String adType = currentAd.getType();
					if("api".equals(adType)) {
						Log.e(LOG_TAG, "广告类型：api");
						parseApiAd(result);
					} else if ("sdk".equals(adType)){
						Log.e(LOG_TAG, "广告类型：sdk");
						parseSdkAd(result);
					} else if (!"ad_zt".equals(adType)
							&& !"ad_detail".equals(adType)
							&& !"ad_channel".equals(adType)) {
						Log.e(LOG_TAG, "广告类型：custom");
						parseCustomAd(result);
					} else {
						Log.e(LOG_TAG, "广告类型：other: "+adType);
						parseOtherAd(result);
					}
				} else {
					onAdFailed();
				}
			}catch (Exception e) {
				e.printStackTrace();
				onAdFailed();
			}
		}
	};
	
	
	/**
	 * Always sends the fixed API version with the app's version name; the result is delivered to
	 * apiCallback.
	 */
	public void postAdRequest(String url, LinkedHashMap<String, String> map) {
		RequestBuilder builder = RequestFactory.createBuilder();
		builder.setApiVersion("v5.2");
		builder.setAppVersion(MyApplicationLike.versionName);
		builder.setUrl(url);
		builder.setParams(map);
		HttpClient.execute(builder, apiCallback);
	}
	
	/**
	 * 处理sdk广告
	 * @param json
	 */
	public void parseSdkAd(final String json) {
		// Decoding runs on a worker thread; display is posted back to the main looper because
		// initSdkAd and the display hooks touch views.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JsonUtil util = new JsonUtil();
					AdEntity entity = (AdEntity) util.fromJson(json,AdEntity.class);
					// A null entity or any status other than 200 counts as a failure and moves to
					// the next entry.
					if(entity == null || entity.getStatus() != 200) {
						onAdFailed();
					} else {
						final AdEntity.RespInfoEntity infoEntity = entity.getInfo();
						if(infoEntity != null) {
							Handler resumeHandler = new Handler(
									Looper.getMainLooper());
							resumeHandler.post(new Runnable() {
								@Override
								public void run() {
									notifyAdShown();
									initSdkAd(infoEntity.getIs_video(),infoEntity.getAdStaytime(),infoEntity.getShow_num());
								}
								
							});
						} else {
							onAdFailed();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					onAdFailed();
				}
			}
		});
	}
	
	/**
	 * 处理自定义广告
	 * @param json
	 */
	public void parseCustomAd(final String json) {
		// Same flow as parseSdkAd, but the result is shown through showBannerAd and the handler
		// uses the application context's main looper.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				JsonUtil util = new JsonUtil();
				AdEntity entity = (AdEntity) util.fromJson(json,AdEntity.class);
				if(entity == null || entity.getStatus() != 200) {
					onAdFailed();
				} else {
					final AdEntity.RespInfoEntity infoEntity = entity.getInfo();
					if(infoEntity != null) {
						Handler resumeHandler = new Handler(MyApplicationLike.mContext.getMainLooper());
						resumeHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyAdShown();
								showBannerAd(infoEntity.getUrl(), infoEntity.getImg(), infoEntity.getType(),
										infoEntity.getAdStaytime(), infoEntity.getBtnDesc(), infoEntity.getTitle(),
										infoEntity.getHtml());
							}
						});
					} else {
						onAdFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 初始化SDK广告
	 * @param isV 0/1广点通开屏广告 0没有视频，1有视频
	 * @param adStaytime 广告停留时间
	 * @param isChangeOr 显示次数
	 */
	private void initSdkAd(String isV,int adStaytime,int isChangeOr) {
		// Chooses the SDK path by the entry's name; every named branch also needs a non-empty
		// apiAdId, otherwise it falls through to the failure branch.
		if(currentAd != null) {
			final String adTyepName = currentAd.getName();
			Log.e(LOG_TAG, "init SDK "+adTyepName +" API_AD_ID: "+apiAdId);
			if("baidu".equals(adTyepName) && !TextUtils.isEmpty(apiAdId)) {
				adSourceName = "百度";
				Log.e(LOG_TAG, "进入百度...");
				initBaiduAd();
			} else if (("qq_gdt".equals(adTyepName) || "qq_gdt_native".equals(adTyepName))
					&& !TextUtils.isEmpty(apiAdId)) {
				adSourceName = "广点通";
				// Below API level 21 this branch always fails and moves on; otherwise isV "0"
				// selects the splash path with stay time and show count, and any other value the
				// native video path.
				if (Build.VERSION.SDK_INT < 21) {
					onAdFailed();
				} else {
					if("0".equals(isV)) {
						initGdtAd(adStaytime,isChangeOr);
					} else {
						initGdtNativeAd(adStaytime);
					}
				} 
			} else if ("baidu_native".equals(adTyepName)
					&& !TextUtils.isEmpty(apiAdId)) {
				adSourceName = "百度原生";
				initBaiduNativeAd();
			} else if ("hm_native".equals(adTyepName)
					&& !TextUtils.isEmpty(apiAdId)) {
				// This name always fails, even with an ad id.
				adSourceName = "火盟原生";
				onAdFailed();
			} else {
				Log.e(LOG_TAG, "不存在此SDK广告");
				onAdFailed();
			}
		}
	}
	
	/**
	 * Empty here; as a public method it can be overridden, and initSdkAd calls it after setting
	 * the label.
	 */
	public void initBaiduAd() {
		// Do nothing
	}
	
	public void initBaiduNativeAd() {
		// Do nothing
	}
	
	public void initHmAd() {
		LogUtil.info(LOG_TAG,"hm initHmNativeAd");
	}
	
	/**
	 * 广点通开屏广告处理
	 * @param adStaytime
	 * @param isV
	 */
	public void initGdtAd(int adStaytime,int isV) {
		// Do nothing
	}
	
	/**
	 * 广点通原生视频广告处理
	 * @param adStaytime
	 */
	public void initGdtNativeAd(int adStaytime) {
		// Do nothing
	}
	
	/**
	 * Empty here; parseApiAd calls it on the main thread when the media type is "video".
	 */
	public void showVideoAd(String imgUrl,String adstayTime,List<String> closeUrl,List<String> playUrl,List<String> clickUrl,String turnUrl,int clickType) {
		
	}
	
	/**
	 * 对于API广告的基本展示，box展示
	 * @param turnUrl
	 * @param imgUrl
	 * @param clickType
	 * @param adstayTime
	 * @param buttonWent
	 * @param exposeUrl
	 * @param clickUrl
	 * @param adHtml
	 * @param adTitle
	 * @param entity
	 */
	public void showApiAd(String turnUrl,String imgUrl,int clickType,int adstayTime,String buttonWent,List<String> exposeUrl,List<String> clickUrl,String adHtml,String adTitle,DownloadInfo entity) {
		// Decodes the HTML only when present, then forwards it to showOtherAd; any exception moves
		// on to the next entry.
		try {
			LogUtil.debug(LOG_TAG,"initAPIAd");
			String html = "";
			if(!TextUtils.isEmpty(adHtml))html = ContentDecoder.decode(adHtml);
			showOtherAd(turnUrl,imgUrl,clickType,adstayTime,buttonWent, exposeUrl, clickUrl,html, adTitle, entity);
		} catch(Exception e) {
			onAdFailed();
			e.printStackTrace();
		}
	}
	
	/**
	 * 对于自定义广告的基本展示 box展示
	 * @param turnUrl
	 * @param imgUrl
	 * @param clickType
	 * @param adstayTime
	 * @param buttonWent
	 * @param adTitle
	 */
	public void showBannerAd(String turnUrl,String imgUrl,int clickType,int adstayTime,String buttonWent,String adTitle,String adHtml) {
		// Sends no exposure or click lists and no download info; newHtml stays null when adHtml is
		// empty, while showApiAd passes "" in that case.
		String newHtml = null;
		if(!TextUtils.isEmpty(adHtml))newHtml = ContentDecoder.decode(adHtml);
		showOtherAd(turnUrl,imgUrl,clickType,adstayTime,buttonWent, null, null, newHtml, adTitle,null);
	}
	
	/**
	 * Builds the request in a fixed insertion order; "day" comes from preferences and defaults to
	 * 0, and "is_sdk" sends the sdkAd flag as 1 or 0.
	 */
	private void requestSingleAd(String sort) {
		try {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("act", "getSingleAd");
			map.put("width", screenWidth+"");
			map.put("height", screenHeight+"");
			map.put("page", pageName);
			map.put("sort", sort);
			map.put("source", source);
			map.put("position", position);
			map.put("package_name", context.getApplicationContext().getPackageName());
			map.put("android_id", DeviceUtils.getAndroidId(context.getApplicationContext()));
			map.put("is_sdk", (sdkAd? 1 : 0)+"");
			map.put("day", PreferenceUtil.getLong(context.getApplicationContext(),
					PreferenceUtil.dayKey, 0L)+"");
			// Adds device and size fields only for api entries, so other types send just the base
			// parameters.
			addApiParams(map);
			Log.i(LOG_TAG, "请求广告参数："+map);
			if(currentAd != null) {
				Log.e(LOG_TAG, "请求广告: "+currentAd);
			}
			postAdRequest(ApiConfig.androidAdPageUrl, map);
		} catch (Exception e) {
			// Any exception while building or sending moves on to the next entry.
			onAdFailed();
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs currentAd to be non-null; requestSingleAd catches the exception if it is not.
	 */
	private void addApiParams(LinkedHashMap<String, String> map) {
		if("api".equals(currentAd.getType())) {
			map.put("osv", android.os.Build.VERSION.RELEASE);
			map.put("imei",
					DeviceUtils.getImei(context.getApplicationContext()));
			map.put("imsi",
					DeviceUtils.getImsi(context.getApplicationContext()));
			map.put("mac",
					DeviceUtils.getMacAddress(context.getApplicationContext()));
			map.put("adid",
					DeviceUtils.getAndroidId(context.getApplicationContext()));
			map.put("aaid", "");
			map.put("density",
					DeviceUtils.getDensity(context.getApplicationContext()));
			map.put("operator", "mobile");
			map.put("net",
					NetworkUtils.getNetType(context.getApplicationContext()));
			map.put("ip", DeviceUtils.getIpAddress());
			try {
				map.put("ua",
						DeviceUtils.getUserAgent(context.getApplicationContext()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Size by page. With a screen 1080 wide: list pages give 1080x150 (1080/7.2), splash
			// or player front give the full screen, player pause gives height 540+180=720 and
			// width 864 (720*1.2); any other page sends 0x0.
			int adW = 0;
			int adH = 0;
			if ("recommend".equals(pageName) || "channel".equals(pageName)
					|| "detail".equals(pageName)) {
				adW = ScreenUtils.getScreenWidth(context.getApplicationContext());
				// The cast truncates, so a width of 1000 gives 138, not 138.9.
				adH = (int) (adW / 7.2);
			} else if ("splash".equals(pageName) 
					|| ("player".equals(pageName) && "front".equals(position))) {
				adW = ScreenUtils.getScreenWidth(context.getApplicationContext());
				adH = ScreenUtils.getScreenHeight(context.getApplicationContext());
			}else if ("player".equals(pageName) && "pause".equals(position)) {
				adH = ScreenUtils.getScreenWidth(context) / 2+ ScreenUtils.getScreenWidth(context) / 6;
				adW = (int) ((adH) * 1.2);
			}
			map.put("adw", adW + "");
			map.put("adh", adH+"");
			map.put("dvw",
					DeviceUtils.getResolutionWidth(context.getApplicationContext())+"");
			map.put("dvh",
					DeviceUtils.getResolutionHeight(context.getApplicationContext())+"");
			map.put("orientation", "1");
			map.put("vendor", "Android");
			// If encoding fails, the "model" key is left out of the request.
			try {
				map.put("model", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			map.put("batch_cnt", "1");
			map.put("isboot", "1");
		}
	}
	
	
	/**
	 * 展示New广告【API & 自定义】
	 * @param turnUrl:跳转Url
	 * @param imgUrl:图片Url
	 * @param clickType:广告类型  1 下载 0 跳转
	 * @param adstayTime:广告显示时间多长时间
	 * @param buttonWent:点击关闭按钮后的文案
	 * @param exposeUrl:曝光地址
	 * @param clickUrl：点击地址
	 * @param adHtml：是否有广告Html
	 * @param adTitle:广告标题
	 * @param entity: 下载时的相关数据
	 */
	public void showOtherAd(String turnUrl,String imgUrl,int clickType,int adstayTime,String buttonWent,List<String> exposeUrl,List<String> clickUrl,String adHtml,String adTitle,DownloadInfo entity) {
		Log.d(LOG_TAG, TextUtils.isEmpty(adHtml)?"网页广告":"其他广告");
	}
	
    
	
	/**
	 * Builds a WebView with JavaScript, DOM storage, database and app cache under the app's
	 * private directories, and makes it take over every link. The base URL comes from a kmadjs
	 * attribute in the HTML.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showHtmlAd(Context context, String html,
			final WebViewListener listener, final WebAdCallback callback, final AdCallbacks.OnAdClickListener clickListener) {
		final WebView webView = new WebView(context);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusable(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		String appCachePath = context.getApplicationContext()
				.getDir("cache", 0).getPath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		String databasePath = context.getApplicationContext()
				.getDir("database", 0).getPath();
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(databasePath);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // Empty URLs are consumed without any callback.
			    if (TextUtils.isEmpty(url)) {
			        return true;
			    }
			    // Raised before the branch, so every non-empty link, APK or not, reports a click
			    // first.
			    callback.onLinkClicked();
                if (url.endsWith(".apk")) {
                    // Math.round(random*1000) gives 0 to 1000, so the download id falls between
                    // 1000 and 2000; this download passes no callback, so it makes no cost report.
                    int uniqueId = (int) (Math.round(Math.random() * 1000d) + 1000);
                    String curretTime = System.currentTimeMillis() + "";
                    DownloadManager downloadManager = new DownloadManager();
                    downloadManager.download(MyApplicationLike.mContext, uniqueId, "", url, curretTime, "", null, null,null);
                } else {
                    LogUtil.info(LOG_TAG,"Html shouldOverrideUrlLoading onAdClick");
	                if(clickListener!=null){ 
	                	clickListener.onAdClick("");
	                }
                    // The click listener gets an empty string, then the URL goes to handleAdClick
                    // for routing.
                    handleAdClick(url);
                }
				// Returning true for every URL means the WebView never navigates by itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (callback != null)
					callback.onLoadError();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only full progress counts as loaded; lower progress values are ignored.
				if (newProgress == 100 && callback != null)
					callback.onPageLoaded();

			}
		});
		// Handed out before loading so the caller can place the view before content arrives.
		if (listener != null)
			listener.onWebViewReady(webView);
		webView.requestFocus();

		String baseUrl = "";
		// The capture is greedy, so for <script kmadjs="u.js"> it captures u.js; on a line with
		// more quoted attributes after it, the capture runs to the last quote.
		String regex = "kmadjs=\"(.+)\"";
		baseUrl = RegexUtil.regexFindLastGroup(html, regex);
		LogUtil.info("gex", "baseUrl: " + baseUrl);
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
	}
	
	/**
	 * 进行广告 点击处理
	 * @param url
	 */
	public void handleAdClick(String url) {
		// An empty page name is normalized to "" before routing.
		if (StringUtils.isEmpty(pageName)) {
			pageName = "";
		}
		// Without a context or URL nothing happens; otherwise the URL is opened through
		// IntentRouter with the page name and the global refresh flag is raised once.
		if (!TextUtils.isEmpty(url) && null != context) {
            IntentRouter.open(context, url, pageName);
			if (!ApiConfig.pendingRefresh)
				ApiConfig.pendingRefresh = true;
		}
	}
	
	@Override
	public void setFilmListener(AdEventListener filmListener) {
		this.filmListener = filmListener;
	}

	@Override
	public void setVideoType(int type) {
		// Do nothing
	}
	
	/**
	 * The argument is used as a play-state code: 0 calls onPlayStart, 1 calls onPlayEnd, and other
	 * values are ignored.
	 */
	@Override
	public void setAdWidth(int width) {
		if(0 == width) {
			onPlayStart();
		} else if(1 == width) {
			onPlayEnd();
		}
	}
	
	/**
	 * 广告播放开始时的通知
	 */
	protected void onPlayStart() {
		// Do nothing
	}

	/**
	 * 广告播放结束时的通知
	 */
	protected void onPlayEnd() {
		// Do nothing
	}
	
	/**
	 * 对于统计活动安装类广告的处理
	 */
	private DownloadManager.DownloadCallback downloadCallback = new DownloadManager.DownloadCallback() {
		@Override
		public void onDownloadUpdate(DownloadInfo entity) {
			try{
				if(null != entity) {
					if(entity.getCostType().equals("2")) {
						Statistics.onEvent(MyApplicationLike.mContext, entity.getEventId());
						String url = buildDownloadUrl(entity);
						reportUrlAsync(url);
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Joins 13 URL-encoded key=value pairs with "&", strips spaces, signs the result with SignUtil
	 * and URL-encodes the signature as postMapBody. It then appends keys, an MD5 of secret+appKey
	 * and fixed flags to the entity's download_after URL.
	 */
	private String buildDownloadUrl(DownloadInfo entity) {
		String dataStr = "";
		try {
			// URLEncoder throws on null values, and the exception propagates to the caller's
			// catch; an encoding failure instead leaves dataStr as "".
			String timeStampData = "timeStamp=" + URLEncoder.encode(System.currentTimeMillis()+"", "UTF-8");
			String downloadAppNameData = "download_app_name=" + URLEncoder.encode(entity.getDownloadAppName(),"UTF-8");
			String host_app_name = "host_app_name=" + URLEncoder.encode(DeviceUtils.getAppName(context.getApplicationContext()), "UTF-8");
			String actionTypeData = "action_type=" + URLEncoder.encode("2", "UTF-8");
			String actionData = "action=" + URLEncoder.encode("download_list", "UTF-8");
			
			String product_versionData = "product_version=" + URLEncoder.encode(DeviceUtils.getVersionName(context.getApplicationContext()), "UTF-8");
			String imeiData = "imei=" + URLEncoder.encode(DeviceUtils.getImei(context.getApplicationContext()), "UTF-8");
			String imsiData = "imsi=" + URLEncoder.encode(DeviceUtils.getImsi(context.getApplicationContext()), "UTF-8");
			String os_versionData = "os_version=" + URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
			String brandData = "brand=" + URLEncoder.encode(android.os.Build.BRAND, "UTF-8");
			String modelData = "model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
			String resolutionData = "resolution=" + URLEncoder.encode(DeviceUtils.getResolutionWidth(context.getApplicationContext()) + "x" + DeviceUtils.getResolutionHeight(context.getApplicationContext()), "UTF-8");
			String macData = "mac=" + URLEncoder.encode(DeviceUtils.getMacAddress(context.getApplicationContext()), "UTF-8");
			String postMapBody = timeStampData + "&"+ downloadAppNameData + "&"+ host_app_name + "&"+ actionTypeData + "&"+ actionData + "&"+ product_versionData + "&"+ imeiData + "&"+ imsiData + "&"+ os_versionData + "&"+ brandData + "&"+ modelData + "&"+ resolutionData + "&"+ macData;
			dataStr = SignUtil.sign(postMapBody.replaceAll(" ", ""));
			dataStr = URLEncoder.encode(dataStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String app_key = entity.getAppKey();
		// Hash of secret followed by app key; for secret "s" and key "k" it is md5("sk").
		String secret = Md5Util.md5(entity.getSecret() + entity.getAppKey());
		String api_key = entity.getApiKey();
		String log_id = entity.getLogId();
		String urlStr = entity.getDownloadAfter() + "&postMapBody=" + dataStr +
				"&app_key=" + app_key +
				"&secret=" + secret +
				"&api_version=20" +
				"&api_key=" + api_key +
				"&log_id=" + log_id +
				"&down_complete=1";
		// Newlines and spaces are stripped from the whole URL, including the download_after base.
		urlStr = urlStr.replaceAll("\n", "");
		urlStr = urlStr.replaceAll(" ", "");
		urlStr = urlStr.trim();
		return urlStr;
	}

	/**
	 * Trims before fetching, unlike reportImpression and reportClick, which pass the URL as given.
	 */
	private void reportUrlAsync(final String url) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				fetchUrl(url.trim());
			}
		});
	}
	
	/**
	 * Empty URLs are ignored; the name falls back to the current time when the title is empty.
	 * Passing the entity and downloadCallback is what makes cost-type reporting happen.
	 */
	public void startDownload(String downloadUrl,String title,DownloadInfo entity) {
		try {
			if (!TextUtils.isEmpty(downloadUrl)) {
				int uniqueId = (int) (Math.round(Math.random() * 1000d) + 1000);
				String name = TextUtils.isEmpty(title) ? System
						.currentTimeMillis() + "" : title;
				DownloadManager downloadManager = new DownloadManager();
				downloadManager.download(MyApplicationLike.mContext, uniqueId, "",
						downloadUrl, name, "", null, entity,downloadCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears a static flag shared by every ad view.
	 */
	protected void resetShowFlag() {
		AdFlags.isShowing = false;
	}

	/**
	 * Resets the shared flag, drops the current entry and context, and removes all children; after
	 * this onAdFailed posts nothing and no listener hears of later failures.
	 */
	public void load() {
		AdFlags.isShowing = false;
		currentAd = null;
		context = null;
		removeAllViews();
	}

	/**
	 * Fetches on a worker thread; fetchUrl swallows every error, so callers get no result.
	 */
	public void reportImpression(final String url) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				fetchUrl(url);
			}
		});
	}

	public void reportClick(final String url) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				fetchUrl(url);
			}
		});
	}

	/**
	 * Plain GET with the app's user agent under the header name "UserAgent"; the body is read and
	 * logged only for status 200, and every exception is swallowed.
	 */
	private void fetchUrl(String url) {
		try {
			LogUtil.verbose("gex", "tjUrl!.............." + url);
			URL urlstr = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlstr
					.openConnection();
			// 设置请求头并连接
			conn.setRequestProperty("UserAgent",
					DeviceUtils.getUserAgent(MyApplicationLike.mContext));
			conn.connect();
			int statusCode = conn.getResponseCode();
			// 响应发送的状态码 200 代表服务器响应正常
			if (statusCode == 200) {
				InputStream is = conn.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder stringBuilder = new StringBuilder();
				String temp;
				while ((temp = bufferedReader.readLine()) != null) {
					stringBuilder.append(temp);
				}
				LogUtil.verbose("gex", "发送统计成功!.............." + stringBuilder.toString());
			} else {
				LogUtil.verbose("gex", "发送统计失败!..............");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击关闭按钮后的监听
	 */
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == closeButton.getId()) {
				pause();
			} 
		}
	};
	
	public void addAdView(View view, ViewGroup.LayoutParams params) {
		attachAdView(view, params);
	}
	
	/**
	 * 广告布局
	 * @param view
	 * @param params
	 * @param style
	 */
	@SuppressLint("InflateParams")
	public void inflateAdLayout(View view, ViewGroup.LayoutParams params,int style) {
		View adview = null;
		if(context == null){
			onAdFailed();
		} else{
			switch (adStyle) {
			case 4:
				adview = LayoutInflater.from(context).inflate(R.layout.ys_ad_video_adfront, null);
				RelativeLayout contamer =(RelativeLayout) adview.findViewById(R.id.ys_ad_new_container);
				frontLogo = (ImageView)adview.findViewById(R.id.ys_ad_front_logo);
				hintImage = (ImageView) adview.findViewById(R.id.ys_ad_front_wenzi);
				
				if(currentAd != null) {
					if(frontLogo != null) {
						frontLogo.setVisibility(View.VISIBLE);
						String adName = currentAd.getName();
						// Only this pair of names changes the logo image; other names keep the
						// layout's default.
						if("qq_gdt".equals(adName) || "qq_gdt_native".equals(adName)) {
							frontLogo.setImageResource(R.drawable.ys_ic_ad_logo_gdt);
						}
					}
				}
				
				// Inserted at index 0 so the container's own children draw above the ad view.
				contamer.addView(view,0,params);
				break;
			case 1:
				adview = LayoutInflater.from(context).inflate(R.layout.ys_ad_banner, null);
				closeButton = (ImageView) adview.findViewById(R.id.ys_ad_banner_close);
				hintImage = (ImageView) adview.findViewById(R.id.ys_ad_banner_wenzi);
				closeButton.setOnClickListener(closeClickListener);
				hintText = (TextView) adview.findViewById(R.id.ys_ad_banner_wenzi_1);
				RelativeLayout cont = (RelativeLayout) adview.findViewById(R.id.ys_ad_new_container);
				// The banner content gets a white background before being put at index 0 of its
				// container.
				view.setBackgroundColor(Color.WHITE);
				cont.addView(view,0,params);
				break;
			default:
				break;
			}
			// With an unknown style adview is null, so this only removes a previously attached ad
			// view.
			attachAdView(adview, null);
		}
	}
	
	/**
	 * An old ad view is found only at child index 1 by its "ad" tag. For children [A], a new view
	 * with params is inserted at index 1; the next call finds it there and replaces it. Without
	 * params the view is added at the end.
	 */
	private void attachAdView(View view, ViewGroup.LayoutParams params) {
		View existing = getChildAt(1);
		if (existing != null && "ad".equals(existing.getTag())) {
			removeView(existing);
		}
		if (view != null) {
			view.setTag("ad");
			if (params != null) {
				int location = getChildCount() > 0 ? 1 : 0;
				addView(view, location, params);
			} else {
				addView(view);
			}
		}
	}
	
	public void showCloseButton() {
		// Both views are set only by the banner layout, hence the null checks in this method and
		// in hideCloseButton.
		if(closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
		}
		if(hintText != null) {
			hintText.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideCloseButton() {
		if(closeButton != null) {
			closeButton.setVisibility(View.GONE);
		}
		if(hintText != null) {
			hintText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 解析Api广告
	 * @param json
	 */
	private void parseApiAd(final String json) {
		if(currentAd == null || TextUtils.isEmpty(json)) {
			onAdFailed();
			return;
		}
		if(gson == null){
			gson = new Gson();
		}
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.debug(AdView2.LOG_TAG, "parseDataForApi = " + json);
					final ApiAdEntity entity = gson.fromJson(json, ApiAdEntity.class);
					if (null != entity && AdView2.STATUS_SUCCESS.equals(entity.getStatus())) {
						if (null != entity.getInfo()) {
							ApiAdEntity.InfoEntity.ChargeEntity chargeEntity = entity.getInfo().getCharge();
							final DownloadInfo downloadInfo = buildDownloadInfo(chargeEntity);
							final ApiAdEntity.InfoEntity.ContentEntity content = entity.getInfo().getContent();
							final int showType = entity.getInfo().getAdstaytime();
							final List<String> imprUrls = entity.getInfo().getImpr_url();
							final List<String> clickUrls = entity.getInfo().getClick_url();
							String adtype = entity.getInfo().getAdtype();
							// The click type starts from the info's adtype and is overridden by
							// the content's adtype when that is non-empty. For example, info
							// "download" with empty content adtype gives 1; content "redirect"
							// then gives 0.
							int tmpClickType = AD_TYPE_REDIRECT;
							if (ADTYPE_REDIRECT.equals(adtype)) {
								tmpClickType = AD_TYPE_REDIRECT;
							}else {
								tmpClickType = AD_TYPE_DOWNLOAD;
							}
							if(content != null) {
								String adType = "";
								if (!TextUtils.isEmpty(content.getAdtype())) {
									adType = content.getAdtype();
									if (ADTYPE_REDIRECT.equals(adType)) {
										tmpClickType = AD_TYPE_REDIRECT;
									}else {
										tmpClickType = AD_TYPE_DOWNLOAD;
									}
								}
								// The HTML comes from the info object, not from the content.
								final String html = entity.getInfo().getHtml();
								final int clickType = tmpClickType;
								Handler resumeHandler = new Handler(MyApplicationLike.mContext.getMainLooper());
								resumeHandler.post(new Runnable() {
									@Override
									public void run() {
										notifyAdShown();
										// Media type "video" goes to showVideoAd with duration and
										// start/over URLs; anything else goes to showApiAd with
										// stay time, impression and click lists, HTML and download
										// info.
										if(TYPE_VIDEO.equals(entity.getInfo().getMatype())) {
											showVideoAd(content.getUrl(), content.getDuration(), content.getOver_url(), content.getStart_url(), clickUrls, content.getLanding_url(),clickType);
										} else {
											showApiAd(content.getLanding_url(), content.getImage(), clickType,showType,null,imprUrls,clickUrls,html, content.getTitle(), downloadInfo);
										}
									}
								});
								
							} else {
								LogUtil.debug(AdView2.LOG_TAG,"Api contentEntity = null");
								onAdFailed();
							}
						} else {
							onAdFailed();
						}
					} else {
						onAdFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					onAdFailed();
				}
			}
		});
	}
	
	/**
	 * 解析其他广告
	 * @param json
	 */
	private void parseOtherAd(final String json) {
		// Unlike the other parsers this runs on the thread that delivered the response, and
		// notifyAdShown is called before dispatch.
		if(currentAd == null || TextUtils.isEmpty(json)) {
			onAdFailed();
			return;
		}
		if(gson == null){
			gson = new Gson();
		}
		try {
			OtherAdEntity entity = gson.fromJson(json, OtherAdEntity.class);
			if(entity != null && AdView2.STATUS_SUCCESS.equals(entity.getStatus())) {
				
				String adType = currentAd.getType();
				final OtherAdEntity.InfoEntity infoEntity = entity.getInfo();
				if(infoEntity != null) {
					notifyAdShown();
					if("ad_zt".equals(adType)) {
                        adSourceName = "原生专题";
						onOtherAdInfo(infoEntity, "ad_zt");
					} else if("ad_detail".equals(adType)) {
						// The label is the type label of the detail type with "_" appended; for
						// ad_channel it is the channel category with a fixed suffix.
						adSourceName = VideoTypes.getTypeLabel(infoEntity.getDetailType())+"_";
						onOtherAdInfo(infoEntity, "ad_detail");
					} else if("ad_channel".equals(adType)) {
						adSourceName = infoEntity.getChannelCate()+"首页";
						onOtherAdInfo(infoEntity, "ad_channel");
					}
				} else {
					onAdFailed();
				}
			} else {
				onAdFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onAdFailed();
		}
	}
	
	public void onOtherAdInfo(OtherAdEntity.InfoEntity info,String adType) {
		
	}
	
	/**
	 * Always returns an object; with a null charge its fields stay unset, so downloadCallback's
	 * cost-type check throws and is caught.
	 */
	private DownloadInfo buildDownloadInfo(ApiAdEntity.InfoEntity.ChargeEntity chargeEntity) {
		DownloadInfo downloadInfo = new DownloadInfo();
		if(null != chargeEntity) {
			downloadInfo.setAppKey(chargeEntity.getApp_key());
			downloadInfo.setCostType(chargeEntity.getCost_type());
			downloadInfo.setDownloadAfter(chargeEntity.getDownload_after());
			downloadInfo.setSecret(chargeEntity.getSecret());
			downloadInfo.setDownloadAppName(chargeEntity.getDownload_app_name());
			downloadInfo.setLogId(chargeEntity.getLog_id());
			downloadInfo.setApiKey(chargeEntity.getApi_key());
		}
		return downloadInfo;
	}

	/**
	 *  请求广告失败，有剩余广告时轮循下一家
	 */
	public void onAdFailed() {
		if(context != null) {
			Handler resumeHandler = new Handler(context.getMainLooper());
			resumeHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!hasAds()) {
						Log.i(LOG_TAG, "ExampleCo广告请求失败");
						if(filmListener != null) {
							filmListener.onAdFailed();
						}
					} else {		
						Log.i(LOG_TAG, "轮循下一家广告");
						setAdPosition(adStyle);
					}
				}
			});		
		}
	}
}
