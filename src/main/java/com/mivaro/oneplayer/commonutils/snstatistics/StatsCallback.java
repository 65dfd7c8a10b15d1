package com.mivaro.oneplayer.commonutils.snstatistics;

import java.util.Map;

/**
 * 流测数据交给接入方：params 流测参数，ext 接入方补充的参数，type 类型(SNStatisticsManager.TYPE_*)
 */
public interface StatsCallback {
    void onStatisticInfo(Map<String, String> params, Map<String, String> ext, int type);
}
