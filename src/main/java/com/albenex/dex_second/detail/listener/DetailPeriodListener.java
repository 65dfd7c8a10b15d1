package com.albenex.dex_second.detail.listener;

import com.albenex.dex_second.bean.details.DurationListEntity;

/**
 * 综艺期数面板的回调：选中某一期、期数加载开始与结束
 */
public interface DetailPeriodListener {
    void onDurationSelected(DurationListEntity duration);

    void onLoadStart();

    void onLoadEnd();
}
