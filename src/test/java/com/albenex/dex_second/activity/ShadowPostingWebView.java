package com.albenex.dex_second.activity;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's web view, keeping the address and the form of the last postUrl as well. */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    String lastPostedUrl;
    String lastPostedForm;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostedUrl = url;
        lastPostedForm = postData == null ? null : new String(postData);
    }
}
