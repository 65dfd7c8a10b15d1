package com.albenex.dex_second.detail.listener;

/**
 * 推荐视频、标签被选中时的回调，带上视频id与类型
 */
public interface RecommendCallback {
    void onRecommendSelected(String videoId, String videoType);
}
