package com.albenex.dex_second.detail.callback;

import com.albenex.dex_second.bean.details.DurationListEntity;

import java.util.ArrayList;

/**
 * 详情页期数板块的回调：点击标题、点击某一期，以及换源后重新请求期数的开始、成功、失败
 */
public interface DurationListener {
    void onPlayRecordClick();

    void onDurationListChanged(ArrayList<DurationListEntity> list);

    void onDurationClick(DurationListEntity entity);

    void onPlotClick();

    void onDurationMore(int index);

    void onPlotMore();
}
