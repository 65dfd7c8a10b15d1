/*
 * Callback that reports a list's outcome: data present, no network, a network error or a data
 * error.
 */
package com.albenex.dex_second.listener;

public interface ListStateCallback {

    /**
     * 有数据
     */
    void onHasData();

    /**
     * 无网络
     */
    void onNoNetwork();

    /**
     * 网络有误，请重试
     */
    void onNetworkError();

    /**
     * 数据有误，请重试
     */
    void onDataError();
}
