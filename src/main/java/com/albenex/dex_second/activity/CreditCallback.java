package com.albenex.dex_second.activity;

import android.webkit.WebView;

/**
 * What the credit shop page asks of the app.
 */
public interface CreditCallback {

    void onShare(WebView webView, String title, String content, String url, String image);

    void onPageFinished(WebView view, String url);

    void onLoginClick(WebView view, String url);

    void onCopyClick(WebView view, String content);
}
