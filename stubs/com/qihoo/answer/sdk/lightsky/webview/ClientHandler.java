package com.qihoo.answer.sdk.lightsky.webview;

import android.webkit.WebView;

/**
 * Stand-in for the live quiz SDK's client handler (com.qihoo.answer.sdk.lightsky.webview): the page's host
 * handles the calls of the H5 page (such as "changeLive" with the new stream) and the web client's url and
 * error events.
 */
public interface ClientHandler {
    Object handleJsCall(String method, String param, String extra, Object data);

    boolean shouldOverrideUrl(WebView webView, String url);

    void onLoadError(WebView webView, int errCode, String desc, String failUrl);
}
