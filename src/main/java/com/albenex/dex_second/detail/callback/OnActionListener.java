/*
 * Single no-argument callback fired when some action takes place.
 */
package com.albenex.dex_second.detail.callback;

public interface OnActionListener {
    void onAction();
}
