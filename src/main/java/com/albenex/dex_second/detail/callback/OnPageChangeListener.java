/*
 * Reports a selected page by its position, or that paging was reset.
 */
package com.albenex.dex_second.detail.callback;

public interface OnPageChangeListener {
    void onPageSelected(int position);

    void onPageReset();
}
