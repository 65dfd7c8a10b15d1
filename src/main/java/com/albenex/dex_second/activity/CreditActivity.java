package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.base.BaseActivity;

/**
 * 积分商城网页 (the "url" extra): a title bar the subclass builds in initTitleBar over a web view.
 * The page's login, copy and share requests go to the callback.
 */
public class CreditActivity extends BaseActivity {

    /** This screen's page's requests; set by the subclass. */
    protected CreditCallback callback;

    protected String url;
    protected WebView webView;
    protected RelativeLayout titleBar;
    protected TextView titleText;
    protected ImageView backButton;
    protected TextView shareText;
    /** Whether the page is reloaded when the screen shows again. */
    protected boolean needsReload = false;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");

        initTitleBar();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CreditJsInterface(), "duiba_app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (callback != null) {
                    callback.onPageFinished(view, pageUrl);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Builds titleBar, titleText, backButton and shareText. */
    protected void initTitleBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** 网页调用 */
    private class CreditJsInterface {

        @JavascriptInterface
        public void login() {
            if (callback != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoginClick(webView, webView.getUrl());
                    }
                });
            }
        }

        @JavascriptInterface
        public void copyCode(final String content) {
            if (callback != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCopyClick(webView, content);
                    }
                });
            }
        }

        @JavascriptInterface
        public void share(final String title, final String content, final String shareUrl, final String image) {
            if (callback != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onShare(webView, title, content, shareUrl, image);
                    }
                });
            }
        }
    }
}
