/*
 * Extends WebView into an in-app browser that reports page events to one WebViewListener and
 * exposes three named Java bridges to page scripts. init builds the progress bar, settings and
 * clients. Each registered bridge is kept in jsBridges so it can be injected on the app's own
 * hosts and removed on others before each intercepted load and each goBack. Back-navigation titles
 * come from titleStack and urlStack, which onReceivedTitle fills and goBackUpdateTitle pops.
 * onResume reloads mDefaultUrl or re-signs once a bridge has flagged a login.
 */
package com.albenex.widget.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.util.AccountHelper;
import com.albenex.util.Logger;
import com.albenex.util.ScreenUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.webview.bridge.MainJsBridge;
import com.albenex.widget.webview.bridge.SignJsBridge;
import com.albenex.widget.webview.bridge.VipJsBridge;
import com.albenex.widget.webview.bridge.WebViewListener;
import com.download.ApkDownloader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class CiWebView extends WebView {
	private ProgressBar mProgressBar;
	private CiChromeClient mChromeClient;
	private WebViewListener mCallBack;
	private MainJsBridge mOpenAppCallback;
	private WebSettings mWebSetting;
	private VipJsBridge kmBXMCallBack;
	private SignJsBridge kmSignCallBack;
	private UserInfo mUserInfo;
	private View mCustomView;
	/**
	 * Extra tokens appended to the default user agent in init.
	 */
	private String mUserAgent = "";
	/**
	 * Last http(s) URL given to loadUrl, or the URL one step back after goBackUpdateTitle;
	 * onResume syncs the cookie for it and reloads it.
	 */
	private String mDefaultUrl = "";
	/**
	 * The four flags below are shared between the UI thread and the ThreadUtil workers that post
	 * progress steps.
	 */
	private boolean mProgress90 = false;	//进度条加载到90%完成
	private boolean mPageFinish = false;	//页面加载完成
	private boolean isExcuteProgess = false;//是否正在执行进度条操作
	private boolean isDestroy=false;//是否销毁
	private boolean isSignWeb=false;
	protected String JS_OPENAPP_METHOD = "openApp";
	protected String JS_BXM_METHOD = "bianxianmao";
	protected String JS_SIGN_METHOD = "SignHtmlInterface";

	//维护一个WebHistoryList的栈
	protected Stack<String> titleStack = new Stack<String>();
	/**
	 * Each received title and its URL are pushed together, so both stacks stay the same depth;
	 * goBackUpdateTitle pops one of each.
	 */
	protected Stack<String> urlStack = new Stack<String>();
	//供js调用的本地对象（按名字），只留给应用自己的页面
	private final Map<String, Object> jsBridges = new HashMap<String, Object>();

	public CiWebView(Context context) {
		super(context);
		init(context);
	}

	public CiWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CiWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CiWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public CiWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init(context);
	}

	public void setCallBack(WebViewListener callBack) {
		mCallBack = callBack;
	}

	@SuppressWarnings("deprecation")
	private void init(final Context ctx) {
		mProgressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);

		//设置加载进度条
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(MyApplicationLike.mContext, 3), 0, 0));

		// The drawable replaces the default horizontal progress look; the bar is 3dp high and
		// pinned to the top-left corner.
		Drawable drawable = getResources().getDrawable(R.drawable.ys_comm_player_seekbar_bg);

		mProgressBar.setProgressDrawable(drawable);

		// With max 1000 the bar counts tenths of a percent: onProgressChanged multiplies by 10,
		// and the simulated run stops at 900 before finishing.
		mProgressBar.setMax(1000);
		//进度条放到该view中
		addView(mProgressBar);

		//获取用户信息
		mUserInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();

		mChromeClient = new CiChromeClient();

		//供js调用的本地对象
		mOpenAppCallback = new MainJsBridge(getContext(),this);
		
		kmBXMCallBack = new VipJsBridge(getContext());
		kmSignCallBack=new SignJsBridge(getContext(),this);

		//获取settings
		mWebSetting = getSettings();

		//获取ua
		mUserAgent = mWebSetting.getUserAgentString() + " Mb2345BromWebSettinger/4.0 KmCinema/" + MyApplicationLike.versionName;

		//写ua
		mWebSetting.setUserAgentString(mUserAgent);

		//以概览模式加载页面
		mWebSetting.setLoadWithOverviewMode(true);

		//设置WebView不保存表单数据
		mWebSetting.setSaveFormData(false);

		//设置WebView不支持手势缩放
		mWebSetting.setSupportZoom(false);

		//设置WebView不显示缩放工具
		mWebSetting.setBuiltInZoomControls(false);

		//设置WebView支持缓存
		mWebSetting.setAppCacheEnabled(true);

		// LOAD_DEFAULT uses cached content unless it has expired, then fetches from the network.
		mWebSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		//支持viewport
		mWebSetting.setUseWideViewPort(true);

		//开启javaScript支持
		mWebSetting.setJavaScriptEnabled(true);

		//开启DOM storage
		mWebSetting.setDomStorageEnabled(true);

		//设置WebView排版方式
		mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //设置允许JS弹窗
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // 兼容模式：https页面仅可加载http图片等被动资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load http images and media but still blocks
            // http scripts.
            mWebSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
		// A fixed 100% text zoom keeps page text from following the system font-size setting.
		mWebSetting.setTextZoom(100);

		// These calls go through the override below, so each bridge is also recorded in jsBridges
		// for later re-injection or removal.
		addJavascriptInterface(mOpenAppCallback, JS_OPENAPP_METHOD);
		addJavascriptInterface(kmBXMCallBack, JS_BXM_METHOD);
		addJavascriptInterface(kmSignCallBack, JS_SIGN_METHOD);

		setWebChromeClient(mChromeClient);

		setWebViewClient(new CiWebClient());

		setDownloadListener(new CiWebDownLoadListener());

		//不显示webview滚动条
		setHorizontalScrollBarEnabled(false);
		//不显示webview滚动条
		setVerticalScrollBarEnabled (false);
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	public boolean isNeedReload() {
		// Any one bridge reporting a login is enough to trigger the reload in onResume.
		return mOpenAppCallback.isLoggedIn() || kmBXMCallBack.isLoggedIn()||kmSignCallBack.isLoggedIn();
	}

	public void setNeedReload(boolean needReload) {
		// Clears or sets the flag on all three bridges together, so isNeedReload stays false after
		// onResume handles it.
		mOpenAppCallback.setLoggedIn(needReload);
		kmBXMCallBack.setLoggedIn(needReload);
		kmSignCallBack.setLoggedIn(needReload);
	}

	public void setActiveType(String activeType) {
		// Null becomes the empty string, so the bridge always gets a non-null source name.
		String activeName = StringUtils.isNullOrEmpty(activeType) ? "" : activeType;

		mOpenAppCallback.setSourceName(activeName);
	}

	public void setSignWeb(boolean isSignWeb){
		this.isSignWeb=isSignWeb;
	}
	
	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);

		// Only http(s) URLs become the reload target; other schemes leave mDefaultUrl unchanged.
		if (isHttpUrl(url))
			mDefaultUrl = url;
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		// A second registration under the same name replaces the stored object.
		jsBridges.put(name, object);
	}

	/** 要打开的是应用自己的页面时带上本地对象，其他网站的页面不能调用 */
	private void exposeJsBridges(String url) {
		// Injected objects take effect from the next page load, so this must run before the load,
		// not after. With no parsable host, isAppHost returns false and every bridge is removed.
		boolean appPage = isAppHost(url);
		for (Map.Entry<String, Object> bridge : jsBridges.entrySet()) {
			if (appPage) {
				super.addJavascriptInterface(bridge.getValue(), bridge.getKey());
			} else {
				removeJavascriptInterface(bridge.getKey());
			}
		}
	}

	@Override
	public void goBack() {
		WebBackForwardList history = copyBackForwardList();
		// The entry one step back is the page goBack will show, so its host decides the bridges.
		// At index 0 there is nothing behind, and the bridges stay as they are.
		if (history.getCurrentIndex() > 0)
			exposeJsBridges(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
		super.goBack();   
		// Runs after super.goBack so the listener gets the title and URL of the page now shown.
		goBackUpdateTitle();
	}

	@Override
	public boolean canGoBack() {
		return super.canGoBack();
	}

	@Override
	public void destroy() {
		super.destroy();
		isDestroy=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A bridge sets the flag when a login happens inside the page; the fresh user record is
		// read before either branch uses it.
		if (isNeedReload()) {
			mUserInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
			Log.e("web", "isSignWeb: "+isSignWeb );
			if(isSignWeb){
				// A sign page asks its bridge to sign again instead of reloading; doSign receives
				// mUserInfo even when it is null.
				kmSignCallBack.doSign(mUserInfo);
			}else{
				if (mUserInfo != null)
					AccountHelper.syncWebCookie(MyApplicationLike.mContext, mDefaultUrl, mUserInfo.getCookie());
				
				loadUrl(mDefaultUrl);
			}
			// Cleared last so a failure above leaves the flag set for the next resume.
			setNeedReload(false);
		}
	}

	public void goBackUpdateTitle(){
		try {
			// Example: stacks [A, B] pop to [A], and the listener and mDefaultUrl get A. With one
			// entry, peek after the pop throws EmptyStackException, the catch swallows it, and
			// mDefaultUrl keeps its value.
			if (!titleStack.isEmpty() && !urlStack.isEmpty()) {
				titleStack.pop();
				urlStack.pop();
				if (mCallBack != null)
					mCallBack.onReceive(titleStack.peek(), urlStack.peek());
				mDefaultUrl = urlStack.peek();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when it has just closed a fullscreen custom view, so the caller treats the key
	 * as handled; true tells the caller to do its own back handling.
	 */
	public boolean onKeyBack(int keyCode, KeyEvent event) {
		if (mCustomView != null && mChromeClient != null) {
			Logger.logError("info", " onHideCustomView ");
			mChromeClient.onHideCustomView();
			return false;
		} 
		return true; 
	} 

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setProgressShow(boolean isShow) {
		if (isShow) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		else {
			mProgressBar.setVisibility(View.GONE);
		}

	}

	public void startProgress90() {
		// Ignores repeat calls while a run is in progress; the flag is cleared only when the
		// 90-to-100 stage reaches 1000.
		if (isExcuteProgess)
			return;
		mProgress90 = false;
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		mPageFinish = false;
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				isExcuteProgess = true;
				// The worker only schedules steps: step i is posted to the main thread after i*2
				// ms, so 900 reaches the bar after about 1.8 seconds. The loop stops scheduling
				// once the view is destroyed or mPageFinish is set.
				for(int i = 1 ; i <= 900 ; i++){
					if (isDestroy || mPageFinish) {
						return;
					}
					final int progress = i;
					new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setProgress(progress);
							// The last step marks 90% reached and chains to the final stage if the
							// page has already finished.
							if (progress == 900) {
								mProgress90 = true;
								if (mPageFinish) {
									startProgress90to100();
								}
							}
						}
					}, i*2);
				}
			}
		});

	}

	public void startProgress90to100() {
		// Does nothing until startProgress90 has posted its 900th step.
		if (!mProgress90)
			return;
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Steps 901 to 1001 are posted at i*2 ms from this call, roughly 1.8 to 2.0
				// seconds later; step 1000 hides the bar and clears the running flag.
				for(int i = 901 ; i <= 1001 ; i++){
					if (isDestroy) {
						return;
					}
					final int progress = i;
					new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setProgress(progress);
							if (progress == 1000) {
								isExcuteProgess = false;
								mProgressBar.setVisibility(View.GONE);
							}
						}
					}, i*2);
				}
			}
		});
	}

	public void collection() {
		if (mCallBack != null)
			mCallBack.onHide();
	}
	
	public void share(String shareUrl) {
		if (mCallBack != null)
			mCallBack.onUrl(shareUrl);
	}

	public void setCommentToApp(String typestr){
		if (mCallBack != null)
			mCallBack.onError(typestr);
	}

	class CiWebDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Math.random()*1000+1000 lies in [1000, 2000), and rounding yields a task id from
			// 1000 to 2000; for example 0.4567 gives 1456.7, then 1457.
			long random = Math.round(Math.random()*1000+1000);
			ApkDownloader dm = new ApkDownloader();
			int taskId = Integer.valueOf(String.valueOf(random));
			// The current time in milliseconds is passed as a string argument.
			dm.downloadApp(MyApplicationLike.mContext, taskId, "", url, System.currentTimeMillis() + "", "", null, null, null);
			// The listener's onStart is posted one second after the download is handed off, on
			// this view's message queue.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null)
						mCallBack.onStart();
				}
			}, 1000);
		}

	}

	class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}

	class CiChromeClient extends WebChromeClient {

		private Activity activity;
		private FrameLayout mFullscreenContainer;
		private FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		private CustomViewCallback myCallBack = null;
		@Override			
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (mCallBack != null) {
				mCallBack.onReceive(title, view.getUrl());
			}
			titleStack.push(title);
			urlStack.push(view.getUrl());
			// A title containing either of the two error-page phrases counts as a failed load:
			// onRefresh goes out instead of onShow.
			if (title != null && (title.contains("找不到网页") || title.contains("网页无法打开"))) {
				if (mCallBack != null)
					mCallBack.onRefresh();
			} else {
				if (mCallBack != null)
					mCallBack.onShow();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mCallBack != null)
				mCallBack.onProgress(newProgress);
			super.onProgressChanged(view, newProgress);
			// Real progress is 0 to 100; at 90 or more the bar is hidden, and times ten maps 90 to
			// 900 on the 1000 scale.
			if (newProgress >= 90) {
				mProgressBar.setVisibility(View.GONE);
			}
			else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			mProgressBar.setProgress(newProgress * 10);
		}
		
		@Override
		public void onShowCustomView(View view , CustomViewCallback callback) { 
			showCustomView(view, callback);
		}
		
		private void showCustomView(View view, CustomViewCallback callback) {
			try {
				// Only works when the view's context is an Activity; any other context throws
				// ClassCastException, which the catch logs and the view is not shown.
				activity = (Activity) getContext(); 
				// if a view already exists then immediately terminate the new one 
				if (view instanceof FrameLayout) {
					// Only one custom view at a time: a second request is ended at once through
					// its own callback.
					if (mCustomView != null) {
						callback.onCustomViewHidden();
						myCallBack = null;
						return;
					}
					Logger.logError("info", " onShowCustomView ");
					FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
					mFullscreenContainer = new FullscreenHolder(getContext());
					mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
					// The holder is added over the whole decor view, so the video covers the
					// activity window; onHideCustomView removes it.
					decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
					mCustomView = view;
					myCallBack = callback;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override 
		public void onHideCustomView() { 
			if (mCustomView == null) 
				return; 
			Logger.logError("info", " onHideCustomView ");
			try {
				activity = (Activity) getContext(); 
				FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
				// If no container was added, the method returns early and mCustomView stays set.
				if (decor == null || mFullscreenContainer == null)
					return;
				decor.removeView(mFullscreenContainer);
				mFullscreenContainer = null;
				mCustomView = null; 
				if (myCallBack != null)
					myCallBack.onCustomViewHidden();
				myCallBack = null;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		@Override
		public View getVideoLoadingProgressView() {

			super.getVideoLoadingProgressView();
			// A plain spinning ProgressBar is shown while fullscreen video loads.
			return new ProgressBar(getContext());

		}
		
	}

	class CiWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			if (mCallBack != null) {
				// The listener sees every intercepted URL along with whether back history exists,
				// before any scheme check.
				mCallBack.onResult(canGoBack(), url);
			}
			Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Non-http(s) URLs are launched as ACTION_VIEW intents only when some installed
			// activity resolves them; otherwise, and for any other scheme, nothing loads.
			if (isDeepLink(url) && deviceCanHandleIntent(MyApplicationLike.mContext, mIntent)) {
				try {
					getContext().startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (isHttpUrl(url)) {
				Logger.logError("web", "url : " + url);
				// The stored user cookie is written only for the app's own hosts, before the load
				// that needs it.
				if (mUserInfo != null && isAppHost(url)) {
					AccountHelper.syncWebCookie(MyApplicationLike.mContext, url, mUserInfo.getCookie());
				}
				exposeJsBridges(url);
				// Loading through the view's own loadUrl also updates mDefaultUrl.
				webView.loadUrl(url);
			}

			// Always true, so WebView never loads the URL itself; every navigation goes through
			// the branches above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mCallBack != null)
				mCallBack.onTitle(url);
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			if (mCallBack != null)
				mCallBack.onBack();
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);
			if (mCallBack != null) {
				Logger.logError("webError",errorCode+description+failingUrl);
				mCallBack.onClose();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

	}

	public static boolean isDeepLink(String url) { 
		return !isHttpUrl(url);
	}

	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			// An empty result means no activity handles the intent; a NullPointerException, for
			// example from a null context, also yields false.
			return !context.getPackageManager()
					.queryIntentActivities(intent, 0)
					.isEmpty();
		} catch (NullPointerException e) {
			return false;
		}
	}

	public static boolean isHttpUrl(String url) {
		if (url == null) return false;

		return (url.startsWith("http://") ||
				url.startsWith("https://"));
	}

	/** 应用自己的页面：接口服务器（AppConfig.HOST）或 app.vendor.example 上的页面 */
	public static boolean isAppHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) return false;

		// Lower-casing lets the fixed hosts match exactly. Example: "x.app.vendor.example" matches
		// by suffix, but "evilapp.vendor.example" does not, because the suffix includes the
		// leading dot.
		host = host.toLowerCase(Locale.US);
		return host.equalsIgnoreCase(Uri.parse(AppConfig.HOST).getHost()) ||
				host.equals("app.vendor.example") || host.endsWith(".app.vendor.example");
	}
}
