package com.albenex.dex_second.detail.callback;

/**
 * 剧情板块的回调：选中（收起）某一集剧情、点击“更多”
 */
public interface PlotCallback {
    void onPlotSelected(int position);

    void onMoreClick();
}
