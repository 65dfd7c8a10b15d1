/*
 * Shows the sign-in web page in a WebView and lets that page call back into the activity through a
 * JavaScript bridge. onCreate reads the coin-shop flag, sets up the views, and POSTs the sign URL
 * after copying the stored user's cookie into the WebView. The bridge lets the page check the
 * network, start login or a sign request, and open a DuiBa URL. The resumed flag means onResume
 * reloads only on later resumes, and only when a user row exists. A login result on request 234
 * triggers a signing reload.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.activity.CiWebShowActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.AccountHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.widget.ErrorPageView;
import com.albenex.widget.webview.CiWebView;
import com.pelvivia.log.Statistics;

public class SignH5Activity extends BaseActivity{
	private CommTitle titleBar;
	private WebView webView;
 RelativeLayout loadingLayout;
	ErrorPageView errorView;
	/** 用户数据库操作类 */
	UserInfoDao userDbHelper;
	boolean coinShopEnabled;
	// 首次onResume时不重新加载页面
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_sign_web);
		// Read once here; setupTitle shows the "影币商城" chooser only when this is false, and the
		// chooser click branches on the same value.
		coinShopEnabled = SharedPrefsUtil.getBoolean(this, "filtercoinMarkt", false);
		initViews();
		bindListeners();
		setupTitle();
		
		loadSignPage(false);
		// Set after the first load so that the onResume right after onCreate does not post the
		// page a second time.
		resumed = false;
	}

	/** ------------------------------------------------------------------web html交互 */
	private final class SignHtmlInterface {

		// 检查网络状态
		@JavascriptInterface
		public boolean netState() {
			// Bridge methods run off the main thread; this one only reads connectivity, so it does
			// not need to hop threads.
			return NetworkUtils2.isNetworkAvailable(SignH5Activity.this);
		}

		// 前往登录
		@JavascriptInterface
		public void login() {
			// A stored user row counts as logged in, so the page is reloaded with act=doSign.
			// Otherwise login starts, and the page is reloaded later by onResume or
			// onActivityResult.
			if (isUserLoggedIn(SignH5Activity.this)) {
				// 网页调用在后台线程，网页视图只能在主线程操作
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadSignPage(true);
					}
				});
			} else {
				AccountHelper.login(SignH5Activity.this, null);
			}
		}

		// 兑吧相关
		@JavascriptInterface
		public void openDuiba(String url) {
			// A null URL is ignored; any other string is passed on unchanged as the "url" extra.
			if (url != null) {
				Intent intent = new Intent(SignH5Activity.this,
						DuiBaActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	/** ------------------------------------------------------------------------初始化 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.sign_webview);
		titleBar = (CommTitle) findViewById(R.id.sign_title);
		errorView = (ErrorPageView) findViewById(R.id.sign_errorpage);
		loadingLayout = (RelativeLayout) findViewById(R.id.wait_load_dlg);
		// The overlay is shown before the first load and hidden by onPageFinished or
		// onReceivedError.
		loadingLayout.setVisibility(View.VISIBLE);
		setupWebView();
	}

	private void bindListeners() {
		titleBar.getBackBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleBar.getChooseTv().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// When the flag is true, the click only resets both titles and shows the
					// WebView; otherwise it opens the coin page with its action.
					if (coinShopEnabled) {
						titleBar.setTitle("签到");
						titleBar.setTitleChoose("影币商城");
						webView.setVisibility(View.VISIBLE);
					} else {
						Navigator.openWebPageWithAction(SignH5Activity.this, AppConfig.MY_COIN_URL,
								CiWebShowActivity.ACT_MY_COIN);
					}
			}
		});
	}

	private void setupTitle() {
		userDbHelper = new UserInfoDao(this);
		titleBar.setTitle("签到");
		if (!coinShopEnabled) {
			titleBar.setTitleChoose("影币商城");
		}
	}

	/** 加载签到页面数据 doSign 是否是签到 */
	private void loadSignPage(boolean doSign) {
		String url = AppConfig.signUrl;
		// 添加版本
		url = url + "&version=" + AppUtils.getVersionName(this);
		if (doSign) {
			url += "&act=doSign";
		}
		// The cookie is synced before postUrl so the request carries the login; with no user row,
		// the page is posted without a sync.
		UserInfo userInfo = UserInfoDao.getInstance(SignH5Activity.this).queryUserInfo();
		if (userInfo != null) {
			AccountHelper.syncWebCookie(SignH5Activity.this, url, userInfo
					.getCookie());
		}
		// The channel goes in the POST body, not the URL; getBytes uses the platform default
		// charset.
		String params = "&channel=" + AppUtils.getChannel(this);
		webView.postUrl(url, params.getBytes());
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new SignHtmlInterface(),
				"SignHtmlInterface");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// LOAD_NO_CACHE makes each load fetch the current sign state instead of a cached page.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (loadingLayout.getVisibility() != View.VISIBLE) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
				errorView.setVisibility(View.GONE);
			}

			public void onPageFinished(WebView view, String url) {
				loadingLayout.setVisibility(View.GONE);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 签到页的本地对象只给本站页面，其他网站交给浏览器打开
				if (CiWebView.isAppHost(url)) {
					webView.loadUrl(url);
				} else {
					Navigator.tryOpen(SignH5Activity.this, url);
				}
				return true;
			}

			// This overload takes a WebResourceRequest and is called on API 23 and later; it swaps
			// the overlay for the error page.
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) { // 网页加载失败时回调
				Log.e("onReceivedError", error.toString());
				loadingLayout.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				errorView.showError();
			}

			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				// HTTP errors are only logged; the page and overlays are left as they are.
				Log.e("onReceivedHttpError",
						errorResponse.getStatusCode() + "/"
								+ errorResponse.getReasonPhrase() + "/"
								+ request.getUrl());
			}
		});
	}

	// 基础功能类
	public boolean isUserLoggedIn(Context context) {
		// Creates the DAO if setupTitle has not run yet, so the bridge and lifecycle callbacks can
		// call this safely in any order.
		if (userDbHelper == null) {
			userDbHelper = new UserInfoDao(context);
		}
		UserInfo userInfo = userDbHelper.queryUserInfo();
		return userInfo != null;
	}

	// 生命周期
	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
		// Skipped on the first resume; later resumes reload the page without signing, for example
		// after returning from login.
		if (resumed && isUserLoggedIn(this)) {
			// 登录后初始化页面，第一次不会调用
			loadSignPage(false);
		}
		resumed = true;
		// 50bang统计
		Statistics.onEvent(this,getResources().getString( R.string._50bang_own_sign_detail_vp));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult runs before onResume, so a successful login here posts a signing load,
		// and the next onResume then posts a non-signing load as well.
		if(requestCode == 234){
			if (resultCode == AccountHelper.RESULT_LOGIN) {
				// 登录成功
				if (isUserLoggedIn(this)) {
					loadSignPage(true);
				}
			}
		}
		
	}
}
