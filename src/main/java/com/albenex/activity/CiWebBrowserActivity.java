/*
 * Hosts an in-app web browser that loads the URL passed in the launching intent and surrounds it
 * with a title bar, a back/forward footer, a floating image ad and a bottom banner ad. initViews
 * finds the views, loads the URL and then calls checkSourceFilters, which matches the URL, and
 * later each page title, against comma-separated filter lists kept in shared preferences. That
 * matching runs on a background thread and sets isAdMatched and isLandscapeSource. The main-looper
 * handler then calls refreshAdViews and applyOrientation, in that order, to show or hide the ads
 * and to choose the orientation and margins. The web, title and footer callbacks send navigation,
 * share and error events back into this activity.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.ad.AdManager;
import com.albenex.base.BaseActivity;
import com.albenex.bean.ItemEntity;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CiWebFooterView;
import com.albenex.dex_second.widget.CiWebTitleView;
import com.albenex.util.AccountHelper;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenLayout;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.webview.CiWebView;
import com.albenex.widget.webview.bridge.WebViewListener;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarUtil;

import java.util.List;
import java.util.Locale;

public class CiWebBrowserActivity extends BaseActivity {
	private static final String SP_KEY_CATEGORY = "KM_CATEGORY_SP";
	private CommErrorView errorView;
	private CommLoading loadingView;
	private CiWebTitleView titleView;
	private CiWebFooterView footerView;

	private ImageView smallButton;

	private CiWebView webView = null;
	private String url = "";

	private int titleHeight = 0;

	private ImageView floatAdView;
	private LinearLayout bannerLayout;

	/**
	 * Set by the background filter pass in checkSourceFilters and read on the main thread by
	 * refreshAdViews, applyOrientation and onConfigurationChanged; true means the current source
	 * is allowed to show ads.
	 */
	boolean isAdMatched = false;
	boolean isLandscapeSource = false;

	/**
	 * Handler message codes: refresh the ad views first, then apply the orientation, both posted
	 * from checkSourceFilters.
	 */
	private final int MSG_REFRESH_AD = 1;
	private final int MSG_APPLY_ORIENTATION = MSG_REFRESH_AD + 1;
	/**
	 * Lets the first onTitle skip the filter check, because initViews has already checked the
	 * starting URL.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setStatusBarColor(this, R.color.white);

		overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);

		setContentView(R.layout.ys_webbrowser_layout);
		initViews();
	}

	/**
	 * Shows the floating ad only when a category object is stored under SP_KEY_CATEGORY and the
	 * source matched. It shows the banner only when the browser ad list is non-empty and the
	 * source matched. Otherwise each view is hidden.
	 */
	private void refreshAdViews() {
		Object object = SharedPrefsUtil.getObject(MyApplicationLike.mContext, SP_KEY_CATEGORY);

		if (object != null && isAdMatched) {
			floatAdView.setVisibility(View.VISIBLE);
			showFloatAd(((MainCategoryEntity) object).getInfo());
		} else {
			floatAdView.setVisibility(View.GONE);
		}

		List<ItemEntity.AdEntity> list = AdDataHelper.getInterBrowserAds();
		if (list != null && list.size() > 0 && isAdMatched) {
			bannerLayout.setVisibility(View.VISIBLE);
			// Clears any earlier banner so that repeated refreshes, one per filter pass, do not
			// stack ad views.
			bannerLayout.removeAllViews();
			AdManager adManagerImp = new AdManager(this, 1, "interbrowser", "bottom");
			adManagerImp.setAdList(list).createAd();
			bannerLayout.addView(adManagerImp.getAdView());
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		errorView = (CommErrorView) findViewById(R.id.ys_browser_error);
		loadingView = (CommLoading) findViewById(R.id.ys_browser_loading);
		titleView = (CiWebTitleView) findViewById(R.id.ys_browser_toplay);
		footerView = (CiWebFooterView) findViewById(R.id.ys_browser_footer);
		webView = (CiWebView) findViewById(R.id.ys_browser_webview);
		smallButton = (ImageView) findViewById(R.id.s_browser_small_btn);
		floatAdView = (ImageView) findViewById(R.id.ys_float_active);
		bannerLayout = (LinearLayout) findViewById(R.id.ys_banner_active);

		webView.requestFocus();
		titleHeight = this.getResources().getDimensionPixelOffset(R.dimen.commtitle_height);

		if (getIntent() != null && getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("web_url", "");
		}

		// The URL must be read from the intent before loading and filtering; with no extras it
		// stays empty and an empty URL is loaded.
		loadDefaultUrl();

		checkSourceFilters(url);

		bindCallbacks();
	}

	/**
	 * Sizes the floating image to a fifth of the screen width minus 25px and keeps the ad's aspect
	 * ratio. For example, a 1080px screen gives 216 - 25 = 191px wide, and a 200x100 ad (ratio
	 * 2.0) gives a height of (int) 95.5 = 95px. When the ad is absent or its is_use value is not
	 * 1, the view is hidden.
	 */
	private void showFloatAd(final MainCategoryEntity.InfoBean info) {
		if (info.getFloatadv() != null && info.getFloatadv().getIs_use() == 1) {
			floatAdView.setVisibility(View.VISIBLE);
			float ratio = (float)info.getFloatadv().getWidth() / info.getFloatadv().getHeight();
			int maxImageWidth = ScreenLayout.getScreenWidth(this) / 5 - 25;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatAdView.getLayoutParams();
			layoutParams.width = maxImageWidth;
			layoutParams.height = (int) (maxImageWidth / ratio);
			floatAdView.setLayoutParams(layoutParams);
			KmGlide.setImageAutoUri(this, floatAdView, Uri.parse(info.getFloatadv().getImage()), new KmGlide.OnKmGlideLoadListener() {

				@Override
				public void loadFinish() {
					// The click handler is attached only after the image has loaded, so a failed
					// load leaves the view without any click action.
					floatAdView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Statistics.onEvent(MyApplicationLike.mContext, "\u5185\u5d4c\u6d4f\u89c8\u5668_\u6d6e\u7a97");
							if (!TextUtils.isEmpty(info.getFloatadv().getUrl())) {
								if (loadingView.isShowing()) {
									errorView.hide();
								}
								webView.loadUrl(info.getFloatadv().getUrl());
							}
						}
					});
				}

				@Override
				public void loadFailed() {
				}
			});
		} else {
			floatAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * Normalises a null URL to empty. For app hosts whose URL already holds "?" or "&", it appends
	 * the channel, package, device and version parameters; for example "...?id=7" becomes
	 * "...?id=7&pack_channel=...&vcode=...". It syncs the stored user cookie for app hosts before
	 * the load, so the first request already carries it.
	 */
	private void loadDefaultUrl() {
		if (StringUtils.isNullOrEmpty(url)) {
			url = "";
		}

		Log.e("info", "defaultUrl...." + url);
		if ((url.contains("?") || url.contains("&")) && isAppHost(url)) {
			url = url + "&pack_channel=" + AppUtils.getMarketChannel(MyApplicationLike.mContext) + "&package_name=" + getPackageName() + "&deviceno=" + AppUtils.getImei(MyApplicationLike.mContext) + "&vcode="
					+ MyApplicationLike.versionName;
		}

		UserInfo userInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
		if (userInfo != null && isAppHost(url)) {
			AccountHelper.syncWebCookie(MyApplicationLike.mContext, url, userInfo.getCookie());
		}
		titleView.setShareTitle(url);

		webView.loadUrl(url);
	}

	/**
	 * Compares the lower-cased host with the app host, accepting an exact match or any subdomain
	 * of it. A string with no parsable host, such as a bare path, returns false.
	 */
	private static boolean isAppHost(String target) {
		String host = Uri.parse(target).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("app.vendor.example") || host.endsWith(".app.vendor.example");
	}

	/**
	 * Portrait shows the title, restores the title-height margins and brings the ads back if they
	 * matched. Landscape hides both ads. Either way, the requested orientation is then handed back
	 * to the sensor.
	 */
	public void applyOrientation() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		if (!isLandscapeSource) {
			Log.e("xyc", "isOrContain....PORTRAIT");
			//竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			if (isAdMatched) {
				floatAdView.setVisibility(View.VISIBLE);
				bannerLayout.setVisibility(View.VISIBLE);
			}
			params.topMargin = titleHeight;
			params.bottomMargin = titleHeight;
			titleView.setVisibility(View.VISIBLE);
			smallButton.setVisibility(View.GONE);
		} else {
			//横屏
			Log.e("xyc", "isOrContain....LANDSCAPE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			floatAdView.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}
		webView.setLayoutParams(params);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	WebViewListener webCallBack = new WebViewListener() {

		@Override
		public void onTitle(String title) {
			loadingView.hide();

			footerView.setLoadFinished(true);
			footerView.setForwardEnabled(webView.canGoForward());

			if (!firstLoad) {
				checkSourceFilters(title);
			}
			firstLoad = false;
		}

		@Override
		public void onStart() {
			finishAc();
		}

		@Override
		public void onResult(boolean isFirst, String title) {
			titleView.setShareTitle(title);
		}

		@Override
		public void onReceive(String url, String title) {
			titleView.setShareInfo(url, title);
		}

		@Override
		public void onProgress(int value) {
			if (loadingView.isShowing() && value > 10) {
				loadingView.hide();
			}
		}

		@Override
		public void onBack() {
			footerView.setLoadFinished(false);
			footerView.setForwardEnabled(webView.canGoForward());
		}

		@Override
		public void onRefresh() {
			super.onRefresh();
			Logger.logError("gex", "hideWebView");
			webView.setVisibility(View.GONE);
		}

		@Override
		public void onShow() {
			super.onShow();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onClose() {
			Logger.logError("gex", "onLoadError");
			onRefresh();
			loadingView.hide();
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				errorView.setErrorType(CommErrorView.TYPE_ADDRESS_ERROR);
				titleView.setHint("\u8be5\u7f51\u9875\u65e0\u6cd5\u663e\u793a");
			} else {
				errorView.setErrorType(CommErrorView.TYPE_NETWORK);
			}
		}
	};

	private void bindCallbacks() {
		webView.setCallBack(webCallBack);
		titleView.setTitleCallBack(titleCallBack);
		footerView.setFooterCallBack(footerCallBack);

		// The shrink button is the only caller of setFullScreen, always with false, so it leaves
		// full screen.
		smallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils2.showToast(MyApplicationLike.mContext, "\u7f29\u5c0f");
				setFullScreen(false);//只要点的是缩小 就肯定在全屏的时候
			}
		});

		// Retry swaps the error page for the loading overlay before reloading the current page.
		errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {

			@Override
			public void onRetry() {
				errorView.hide();
				loadingView.show();
				webView.reload();
			}
		});
	}

	CiWebFooterView.FooterCallback footerCallBack = new CiWebFooterView.FooterCallback() {

		@Override
		public void onBackClicked() {
			// Back steps through page history and closes the activity only when there is no
			// history left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finishAc();
			}
		}

		@Override
		public void onForwardClicked() {
			if (webView.canGoForward()) {
				webView.goForward();
			}

		}

	};

	CiWebTitleView.TitleCallback titleCallBack = new CiWebTitleView.TitleCallback() {

		@Override
		public void onShareClicked(String shareContent, String shareTitle) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			if (!TextUtils.isEmpty(shareTitle)) {
				shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
			Intent chooserIntent = Intent.createChooser(shareIntent, "Select app to share");
			if (chooserIntent == null) {
				return;
			}
			try {
				startActivity(chooserIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onInputDismissed() {
			webView.setFocusable(true);
			webView.requestFocus();
		}

		@Override
		public void onCloseClicked() {
			finishAc();
		}

		// Ignores the passed URL and reloads the current page, replacing a visible error page with
		// the loading overlay first.
		@Override
		public void onOpenInNewWindow(String url) {
			if (errorView.isShowing()) {
				loadingView.show();
				errorView.hide();
			}
			webView.reload();
		}

		@Override
		public void onLoadUrl(String url) {
			if (errorView.isShowing()) {
				errorView.hide();
			}
			webView.loadUrl(url);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history available, the back key goes back one page. Otherwise the web view's
		// onKeyBack decides, and a true result closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView == null) {
				finishAc();
				return true;
			}
			if (webView.canGoBack()) {
				webView.goBack();
				return false;

			} else {
				boolean res = webView.onKeyBack(keyCode, event);
				if (res) {
					finishAc();
				}
				return res;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			// Detaches the web view from its parent before stopping and destroying it. Destroy
			// errors are caught so that teardown continues.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}

			webView.stopLoading();
			webView.clearHistory();
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		// Drops pending refresh and orientation messages, so a late background filter pass does
		// not touch views after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
		if (webView != null) {
			webView.onResume();
		}
	}

	/**
	 * Full screen hides the title and footer, removes both margins and shows the shrink button.
	 * Leaving full screen restores titleHeight as both the top and bottom margin.
	 */
	private void setFullScreen(boolean flag) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();

		if (flag) {
			titleView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			smallButton.setVisibility(View.VISIBLE);
			params.topMargin = 0;
			params.bottomMargin = 0;

		} else {
			smallButton.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			params.topMargin = titleHeight;
			params.bottomMargin = titleHeight;
		}
		webView.setLayoutParams(params);
		webView.requestFocus();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait brings back both ads only if the current source matched; landscape always hides
		// them.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isAdMatched) {
				floatAdView.setVisibility(View.VISIBLE);
				bannerLayout.setVisibility(View.VISIBLE);
			} else {
				floatAdView.setVisibility(View.GONE);
				bannerLayout.setVisibility(View.GONE);
			}
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			floatAdView.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets both flags on the calling thread, then, on a worker thread, substring-matches the
	 * source against each comma-separated entry. For example, the list "a.com,b.com" matches any
	 * source containing "b.com". An empty entry between two commas matches every source. The ad
	 * result is posted before the landscape list is checked, so refreshAdViews always runs ahead
	 * of applyOrientation.
	 */
	private void checkSourceFilters(final String source) {
		//插屏的屏蔽
		isAdMatched = false;
		isLandscapeSource = false;
		//横屏的屏蔽
		final String landscape_filter = SharedPrefsUtil.getString(MyApplicationLike.mContext, "is_auto_landscape_source");
		Log.e("info", "source...." + landscape_filter);
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				String filterDomains = SharedPrefsUtil.getString(MyApplicationLike.mContext, "inter_filter_domain");
				Log.e("info", "filter...." + filterDomains);
				if (!StringUtils.isNullOrEmpty(filterDomains)) {
					String[] filterList = filterDomains.split(",");
					for (String filter : filterList) {
						if (source.contains(filter)) {
							isAdMatched = true;
							break;
						}

					}
				}
				Log.e("info", "filter..isAdContain.." + isAdMatched);

				if (handler != null) {
					handler.sendEmptyMessage(MSG_REFRESH_AD);
				}
				
				if (!StringUtils.isNullOrEmpty(landscape_filter)) {
					String[] filterList = landscape_filter.split(",");
					for (String filter : filterList) {
						if (source.contains(filter)) {
							isLandscapeSource = true;
							break;
						}

					}
				}
				if (handler != null) {
					handler.sendEmptyMessage(MSG_APPLY_ORIENTATION);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_AD:
				refreshAdViews();
				break;
			case MSG_APPLY_ORIENTATION:
				applyOrientation();
				break;
			default:
				break;
			}
		}
	};
}
