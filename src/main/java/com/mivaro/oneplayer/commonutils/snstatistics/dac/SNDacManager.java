package com.mivaro.oneplayer.commonutils.snstatistics.dac;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;

/**
 * DAC 播放记录，与流测一起交给统计回调
 */
public class SNDacManager {

    public static void sendDac(SNDacParams params) {
        SNStatisticsManager.getInstance().send(params, null, SNStatisticsManager.TYPE_DAC);
    }

    public static void sendDacOnline(SNDacOnlineParams params) {
        SNStatisticsManager.getInstance().send(params, null, SNStatisticsManager.TYPE_DAC_ONLINE);
    }
}
