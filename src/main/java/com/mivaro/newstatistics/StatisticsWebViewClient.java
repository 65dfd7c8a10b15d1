/*
 * Installed by StatisticsTools.bindWebView. It keeps the WebView it was built for and, after the
 * default handling of each visited-history update, logs and runs a fixed JavaScript assignment on
 * that WebView's page.
 */
package com.mivaro.newstatistics;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.newstatistics.tools.StatisticLog;

/**
 * 对 WebViewClient 做了封装
 */
final class StatisticsWebViewClient extends WebViewClient {

    final WebView webView;

    StatisticsWebViewClient(WebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        StatisticLog.info("StatisticsTools", "doUpdateVisitedHistory");
        this.webView.loadUrl("javascript:navigator.sakey = 2001;");
    }
}
