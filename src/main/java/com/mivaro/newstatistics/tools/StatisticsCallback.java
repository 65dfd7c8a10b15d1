package com.mivaro.newstatistics.tools;

/**
 * 统计操作完成
 */
public interface StatisticsCallback {
    void onFinish();
}
