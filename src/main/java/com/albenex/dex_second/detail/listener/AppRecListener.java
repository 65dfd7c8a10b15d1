package com.albenex.dex_second.detail.listener;

/**
 * 详情页各板块标题栏（“更多”、“全部”）的点击回调
 */
public interface AppRecListener {
    void onClick();
}
