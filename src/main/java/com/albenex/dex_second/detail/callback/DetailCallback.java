package com.albenex.dex_second.detail.callback;

import com.albenex.dex_second.detail.listener.DetailActionListener;

/**
 * 详情数据加载（DetailModelHelper）的回调；播放器拿着它把用户操作交回详情页
 */
public interface DetailCallback extends DetailActionListener {
    void onLoadingChanged(boolean flag);

    void onParseFinish();

    void onLoadError();

    /**
     * 数据准备好后要详情页做的动作，what 为动作编号（开播、换源、选集 ...）
     */
    void onActionRequested(int what);
}
