package com.mivaro.oneplayer.commonutils.snstatistics;

import android.content.Context;

import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 流测数据的出口：交给最后设置的统计回调(接入方)。删除版(isNeedSendStat 为假)不发送
 */
public class SNStatisticsManager {

    public static final int TYPE_PLAY = 1;
    public static final int TYPE_ONLINE = 2;
    public static final int TYPE_HEARTBEAT = 3;
    public static final int TYPE_DAC = 4;
    public static final int TYPE_DAC_ONLINE = 5;

    private static final SNStatisticsManager sInstance = new SNStatisticsManager();

    private boolean mNeedSendStat = true;
    private StatsCallback mStatsCallback;

    public static SNStatisticsManager getInstance() {
        return sInstance;
    }

    public void init(Context context, boolean isNeedSendStat) {
        mNeedSendStat = isNeedSendStat;
    }

    public void setStatsCallback(StatsCallback statsCallback) {
        mStatsCallback = statsCallback;
    }

    public void setPlayParams(SNStatsPlayParams params) {
        send(params, null, TYPE_PLAY);
    }

    public void setPlayOnlineParams(SNStatsPlayParams params) {
        send(params, null, TYPE_ONLINE);
    }

    public void send(SNStatsParams params, Map<String, String> ext, int type) {
        StatsCallback callback = mStatsCallback;
        if (!mNeedSendStat || params == null) {
            return;
        }
        LogUtils.info("SNStats send type " + type + " " + params);
        if (callback != null) {
            callback.onStatisticInfo(params.toMap(), ext == null ? new HashMap<String, String>() : ext, type);
        }
    }
}
