/*
 * Shows a single web page in a title-bar screen whose behaviour depends on the intent action: the
 * coin action adds a right-hand title button that opens the coin log page, and the sign action
 * marks the web view as a sign page. initNetView reads the action and the URL, appends app
 * parameters and the stored login cookie for app-host URLs, loads the page and then wires up the
 * listeners. Web callback events for hide, url and error go to the protected hooks collection,
 * share and commentToApp, which subclasses can override. In-page back navigation is allowed only
 * for a fixed set of page paths.
 */
package com.albenex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.AccountHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.webview.CiWebView;
import com.albenex.widget.webview.bridge.WebViewListener;
import com.welnelio.StatusBarUtil;

import java.util.Locale;

public class CiWebShowActivity extends BaseActivity {
	protected CommDlgLoading mVipOrderloading;
	protected CommLoading mWebLoadingView;// 加载动画
	protected CommTitle mWebTitle;
	protected TextView top_right_txt;
	protected CommErrorView mWebErrorView;

	protected CiWebView mWebView = null;
	protected String defaultUrl = "";

	protected UserInfo userInfo;

	protected String JS_CALLBACK_METHOD = "openApp";
	public static final String ACT_MY_COIN = "action_coin";
	public static final String ACT_MY_SIGN = "action_sign";

	/**
	 * Defaults to "vendor" when the intent carries no action; this value is passed to
	 * setActiveType and compared with the two ACT_ constants.
	 */
	protected String action = "vendor";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);

		setContentView(R.layout.ys_innerwebview_layout);
		StatusBarUtil.initStatusBar(this);
		initNetView();
	}

	private void initNetView() {
		mVipOrderloading = (CommDlgLoading) findViewById(R.id.ys_innerweb_viporder_loading);
		mWebLoadingView = (CommLoading) findViewById(R.id.ys_innerweb_commloading);
		mWebErrorView = (CommErrorView) findViewById(R.id.ys_innerweb_errorpage);
		mWebTitle = (CommTitle) findViewById(R.id.ys_innerweb_toplay);
		top_right_txt = (TextView) findViewById(R.id.comm_title_choose);
		mWebView = (CiWebView) findViewById(R.id.ys_innerweb_webview);

		mWebView.setCallBack(mWebCallBack);
		mVipOrderloading.hide();

		if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getAction())) {
			action = getIntent().getAction();
		}

		if (ACT_MY_COIN.equals(action)) {
			top_right_txt.setText("影币明细");
		}
		mWebView.setActiveType(action);
		mWebView.setSignWeb(action.equals(ACT_MY_SIGN));

		// getIntent() is called here without a null check, although the action lookup above checks
		// for null.
		if (getIntent().getExtras() != null) {
			defaultUrl = getIntent().getExtras().getString("web_url");
		}

		if (StringUtils.isNullOrEmpty(defaultUrl)) {
			defaultUrl = "";
		}

		Log.e("info", "defaultUrl...." + defaultUrl);
		// Adds the query parameters when the URL contains AppConfig.HOST anywhere as a substring.
		// The cookie sync below uses the stricter host comparison in isAppHost, so the two
		// conditions can differ for the same URL.
		if ((defaultUrl.contains("?") || defaultUrl.contains("&")) && defaultUrl.contains(AppConfig.HOST)) {
			defaultUrl = defaultUrl + "&pack_channel=" + AppUtils.getMarketChannel(MyApplicationLike.mContext) + "&package_name=" + getPackageName() + "&deviceno=" + AppUtils.getImei(this) + "&vcode="
					+ MyApplicationLike.versionName + "&version=" + MyApplicationLike.versionName;
		}

		userInfo = UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo();
		if (userInfo != null && isAppHost(defaultUrl)) {
			AccountHelper.syncWebCookie(MyApplicationLike.mContext, defaultUrl, userInfo.getCookie());
		}
		mWebView.loadUrl(defaultUrl);

		initListener();
	}

	/**
	 * Compares the lower-cased host with the app host, accepting an exact match or any subdomain
	 * of it; a string with no parsable host returns false.
	 */
	private static boolean isAppHost(String target) {
		String host = Uri.parse(target).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("app.vendor.example") || host.endsWith(".app.vendor.example");
	}

	private void initListener() {
		mWebTitle.getBackBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title back button only steps back on the allowed pages that have history; on
				// any other page it closes the screen.
				if (isCanGoBack()) {
					mWebView.goBack();
				} else {
					finishAc();
				}
			}
		});

		top_right_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				// The right-hand title button acts only in coin mode, and then only with a network
				// connection and a logged-in user; it opens the coin log page.
				if (ACT_MY_COIN.equals(action)) {
                     if(!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)){
                         Logger.showToast(MyApplicationLike.mContext,getResources().getString(R.string.no_net_warning));
                         return;
                     }
                     if(userInfo==null){
                         return;
                     }
					Navigator.openWebPage(CiWebShowActivity.this, AppConfig.COIN_LOG_URL);
				}
			}
		});

	}

	WebViewListener mWebCallBack = new WebViewListener() {
		@Override
		public void onTitle(String title) {
			mWebErrorView.hide();
			mWebLoadingView.hide();
		}

		@Override
		public void onStart() {
			finishAc();
		};

		@Override
		public void onReceive(String url, String title) {
			mWebTitle.setTitle(url);
		};

		@Override
		public void onProgress(int value) {
		};

		@Override
		public void onResult(boolean isFirst, String title) {
		};

		// Hide, url and error events are forwarded to the overridable hooks after the base
		// listener runs.
		@Override
		public void onHide() {
			super.onHide();
			collection();
		};

		@Override
		public void onUrl(String url) {
			super.onUrl(url);
			share(url);
		};

		@Override
		public void onError(String error) {
			super.onError(error);
			commentToApp(error);
		};

		@Override
		public void onBack() {
		};

		// Load failures always show the address-error page, whatever the network state.
		@Override
		public void onClose() {
			mWebLoadingView.hide();
			mWebErrorView.setErrorType(CommErrorView.TYPE_ADDRESS_ERROR);
		};

	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mWebView != null) {
			mWebView.saveState(outState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView == null) {
				finishAc();
				return true;
			}
			Logger.logWarn("info", "onKeyDown = " + isCanGoBack());
			// Uses the same page restriction as the title back button. When that does not apply,
			// the web view's onKeyBack decides, and a true result closes the activity.
			if (isCanGoBack()) {
				goBack();
				return false;
			} else {
				boolean res = mWebView.onKeyBack(keyCode, event);
				if (res) {
					finishAc();
				}
				return res;
			}
		}
		return false;
	}

	/**
	 * True only when the starting URL contains one of four fixed page paths and the web view has
	 * history. Other pages, even with history, are not stepped back.
	 */
	private boolean isCanGoBack() {
		return (defaultUrl.contains("http://app.vendor.example/html/question/coinHelpCenter.html") || defaultUrl.contains("http://app.vendor.example/html/pay/index.php") || defaultUrl.contains("http://app.vendor.example/html/message/index.php") || defaultUrl.contains("http://app.vendor.example/html/doc/index.php"))
				&& mWebView.canGoBack();
	}

	boolean isDestroy = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logError("webview", "########## 1 " + "ondestroy");
		if (mWebView != null) {
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.removeAllViews();

			try {
				Logger.logWarn("webview", "2 " + "ondestroy");
				mWebView.destroy();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		// Set only after the web view has been torn down.
		isDestroy = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	protected void collection() {
		Logger.logWarn("info", "----- collection -----");
	}

	protected void share(String share) {
	}

	protected void commentToApp(String comment) {
	}

	@Override
	protected void finishAc() {
		finish();
		overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
	}

	private void goBack() {
		mWebView.goBack();
	}
}
