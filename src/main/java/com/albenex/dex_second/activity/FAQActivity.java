/*
 * Shows the FAQ web page in a WebView, with a loading overlay and an error page around it.
 * onCreate finds the views, wires the back and retry buttons, then calls loadPage. loadPage either
 * loads AppConfig.FAQ_URL or, with no network, swaps the overlay for the error page. The overlay
 * is hidden again when the WebViewClient reports the page finished. The page's script can call
 * back through FQAHtmlInterface to log whether an answer helped, and the unsolved answer also
 * closes the screen.
 */
package com.albenex.dex_second.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.NetworkUtils;
import com.albenex.util.ToastUtils;
import com.albenex.widget.ErrorPageView;
import com.pelvivia.log.Statistics;

public class FAQActivity extends BaseActivity {

	private static final String mqqwpaScheme = "mqqwpa:";
	private CommTitle titleBar;
	private WebView webView;
	ErrorPageView errorPage;
	RelativeLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.ys_push_left_in,
				R.anim.ys_push_left_out);
		setContentView(R.layout.ys_activity_faq);
		initViews();
		initListeners();
		loadPage();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		titleBar = (CommTitle) findViewById(R.id.faq_commtitle);
		errorPage = (ErrorPageView) findViewById(R.id.faq_errorpage);
		loadingLayout = (RelativeLayout) findViewById(R.id.wait_load_dlg);
		webView = (WebView) findViewById(R.id.faq_webview);
		// The overlay stays visible until onPageFinished or a no-network loadPage hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		titleBar.setTitle("常见问题");
		initWebView();
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Page JavaScript reaches this object under the name FQAHtmlInterface; that works only
		// because JavaScript was enabled on the line above.
		webView.addJavascriptInterface(new FQAHtmlInterface(),
				"FQAHtmlInterface");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// QQ 客服链接交给 QQ 处理
				if (url.startsWith(mqqwpaScheme)
						&& !Navigator.tryOpen(FAQActivity.this, url)) {
					ToastUtils.show(FAQActivity.this, "请先安装QQ");
				}
				// Returning the base result leaves the WebView to handle every URL itself, mqqwpa:
				// ones included, after Navigator has been tried.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingLayout.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * 绑定事件
	 */
	private void initListeners() {
		titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Retry just reruns loadPage, which checks connectivity again each time.
		errorPage.setOnTryAgainClickListener(new ErrorPageView.OnTryAgainClickLsr() {
			@Override
			public void onTryAgainClick(View view) {
				loadPage();
			}
		});

	}

	/**
	 * 加载页面
	 */
	final void loadPage() {
		// The error page is hidden before loading so a successful retry shows the WebView; with no
		// network the overlay is hidden so it does not cover the error page.
		if (NetworkUtils.isNetworkAvailable(this)) {
			errorPage.setVisibility(View.GONE);
			webView.loadUrl(AppConfig.FAQ_URL);
		} else {
			loadingLayout.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back is consumed here so the screen closes through Navigator's slide animation; other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.finishWithSlideAnimation(this);
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	private final class FQAHtmlInterface {

		@JavascriptInterface
		public void clickSolved() {
			Statistics.onEvent(FAQActivity.this, getResources()
					.getString(R.string.i_feedback_faq_solved));
		}

		@JavascriptInterface
		public void clickUnsolved() {
			Statistics.onEvent(FAQActivity.this, getResources()
					.getString(R.string.i_feedback_faq_unsolved));
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
	}
}
