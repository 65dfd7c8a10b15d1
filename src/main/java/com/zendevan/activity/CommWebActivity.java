/*
 * Shows a page in a WebView, with the title and URL taken from the intent extras. Links are
 * followed inside the WebView only when they are http or https, and every other scheme is dropped.
 * The title-bar back button and the hardware back key both step back through the WebView history
 * before closing the screen.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;

public class CommWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys that callers use to pass the page title and the URL.
     */
    public static final String EXTRA_TITLE = "key_title";
    public static final String EXTRA_URL = "key_url";

    private String pageTitle;
    private String pageUrl;
    private TitleBarView titleBar = null;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web_layout);
        readIntent();
        initViews();
        loadUrl();
    }

    private void readIntent() {
        if (getIntent() != null) {
            pageTitle = getIntent().getStringExtra(EXTRA_TITLE);
            pageUrl = getIntent().getStringExtra(EXTRA_URL);
        }
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        titleBar = findViewById(R.id.login_msg_titlebar);
        titleBar.getBtnRight().setVisibility(View.GONE);
        // An empty title leaves the layout's default title in place.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleBar.setTitle(pageTitle);
        }
        titleBar.getBtnLeft().setOnClickListener(this);
        webView.setWebViewClient(new UrlLoadingClient());
    }

    private void loadUrl() {
        // With no URL extra, nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == titleBar.getBtnLeft().getId()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();  //返回上一个页面
            } else {
                finish();
            }
        }
    }

    /**
     * url是否以 http开头。
     *
     * @param url The Url.
     * @return 是否以 http: 或 https: 开头。
     */
    private boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }

        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * 处理与接管页面跳转
     */
    public class UrlLoadingClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating by itself. http and https links are
            // reloaded by hand, and links with any other scheme go nowhere.
            if (isHttpUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history, the back key goes back and returns false. Without history, it closes
            // the screen.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();  //返回上一个页面
                return false;
            }
            finish();
            return true;
        }
        return false;
    }
}
