/*
 * Reports a source choice as a key plus the chosen source's index.
 */
package com.albenex.dex_second.detail.callback;

public interface OnSourceSelectListener {
    void onSourceSelected(String key, int sourceIndex);
}
