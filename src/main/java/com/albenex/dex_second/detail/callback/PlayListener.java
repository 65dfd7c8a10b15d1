package com.albenex.dex_second.detail.callback;

/**
 * 简介板块中点击播放来源，打开换源菜单
 */
public interface PlayListener {
    void onSourceMenuClick();
}
