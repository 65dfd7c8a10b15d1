/*
 * Callback handing over a title and page URL to be shared.
 */
package com.albenex.dex_second.detail.callback;

public interface OnShareListener {
    void onShare(String title,String pageUrl);
}
