package com.albenex.dex_second.listener;

/**
 * 详情页控制栏（DetailCtlView）上各按钮的点击回调
 */
public interface DetailCtlListener {

    /**
     * 点击播放来源
     */
    void onSourceClick();

    void onDownloadClick();

    void onLeftClick();

    void onRightClick();

    /**
     * 点击“正片”
     */
    void onFullEpisodeClick();

    /**
     * 点击已下载
     */
    void onDownloadFinishClick();

    void onReportClick();
}
