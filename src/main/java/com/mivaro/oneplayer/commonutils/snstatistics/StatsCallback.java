package com.mivaro.oneplayer.commonutils.snstatistics;

import java.util.Map;

/**
 * 流测数据交给接入方：par1 流测参数，par2 接入方补充的参数，par3 类型(SNStatisticsManager.TYPE_*)
 */
public interface StatsCallback {
    void onStatisticInfo(Map<String, String> par1, Map<String, String> par2, int par3);
}
