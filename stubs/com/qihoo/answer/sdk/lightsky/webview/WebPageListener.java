package com.qihoo.answer.sdk.lightsky.webview;

import android.webkit.WebView;

/**
 * Stand-in for the live quiz SDK's page listener (com.qihoo.answer.sdk.lightsky.webview): loading events of a page.
 * Only the progress is required; the other events do nothing unless the listener takes them.
 */
public interface WebPageListener {
    void onProgressChanged(WebView view, int newProgress);

    default void onPageFinished(WebView view, String title) {
    }

    default boolean handleUrlOverride(WebView webView, String url) {
        return false;
    }

    default void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
    }
}
