/*
 * Opens the URL passed in the intent inside a WebView, with the title bar showing the passed
 * title. onCreate reads the extras first, then finds the views, wires the back button, sets the
 * title and loads the URL last. That order means the stored user's cookie is synced for the URL
 * before the first request is made.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.AccountHelper;
import com.albenex.widget.CommLoading;
import com.albenex.widget.ErrorPageView;

public class GeneralWebH5Activity extends BaseActivity {

	private String url;
	private String title;
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_COOKIE = "cookie";
	private CommTitle titleBar;
	private WebView webView;
	ErrorPageView errorPage;
	CommLoading loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_activity_general_web);
		loadIntentData();
		initViews();
		initListeners();
		applyTitle();
		loadPage();
	}

	/**
	 * 载入传递的参数
	 */
	private void loadIntentData() {
		this.url = getIntent().getStringExtra(EXTRA_URL);
		this.title = getIntent().getStringExtra(EXTRA_TITLE);
		// When no user is stored, no cookie is synced and the page loads without one.
		UserInfo user = UserInfoDao.getInstance(this).queryUserInfo();
		if (user != null) {
			AccountHelper.syncWebCookie(this, this.url, user.getCookie());
		}
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		loadingView = (CommLoading) findViewById(R.id.general_loading);
		errorPage = (ErrorPageView) findViewById(R.id.general_errorpage);
		webView = (WebView) findViewById(R.id.general_webview);
		titleBar = (CommTitle) findViewById(R.id.general_title);
		initWebView();
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// LOAD_NO_CACHE makes every load go to the network instead of using cached content.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Delegating to the base class keeps link navigation inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GeneralWebH5Activity.this.finish();
			}
		});
	}

	/**
	 * 设置title
	 */
	private void applyTitle() {
		// title is null when the extra is missing, and it is passed to setTitle as it is.
		titleBar.setTitle(this.title);
	}

	/**
	 * 加载页面内容
	 */
	private void loadPage() {
		// Loads whatever URL the intent carried, with no connectivity check first.
		webView.loadUrl(this.url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
