package com.albenex.dex_second.detail.listener;

/**
 * 详情页弹出面板的关闭回调
 */
public interface BaseFragmentListener {
    void onClose();
}
