package com.qihoo.answer.sdk.lightsky.webview;

import android.webkit.WebView;

/** Stand-in for the live quiz SDK's chrome client callback (com.qihoo.answer.sdk.lightsky.webview): title and progress of a page. */
public interface ChromeClientCallback {
    void onPageTitleReceived(WebView webView, String title);

    void onProgressChanged(WebView webView, int progress);
}
